/*
 * Picks the Partition a Message is sent to, based on its codec type. Strategy messages go to the
 * first matching partition, and unlisted types go to the admin partition. All other listed types
 * are routed by SecurityID. The ID comes from the message's security definition, or, for trade
 * correct and cancel requests, from the trade via getSecurityIDFromTrade. It is then looked up in
 * partitionsBySecIDs, inherited from AbstractPartitionRouter. A missing ID, or an ID with no
 * partition entry, raises InvalidMessageException.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.messages.InvalidMessageException;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.structures.AcceptQuoteRequest;
import com.ixvalio.messages.structures.CancelMarketDataRequest;
import com.ixvalio.messages.structures.CancelQuoteRequest;
import com.ixvalio.messages.structures.CancelStrategy;
import com.ixvalio.messages.structures.DiscardQuoteRequest;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.ExecutionReportList;
import com.ixvalio.messages.structures.MarketDataReport;
import com.ixvalio.messages.structures.MarketDataRequest;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MineQuoteRequest;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.NewStrategy;
import com.ixvalio.messages.structures.OrderAction;
import com.ixvalio.messages.structures.OrderCancelReplaceRequest;
import com.ixvalio.messages.structures.OrderCancelRequest;
import com.ixvalio.messages.structures.OrderResumeRequest;
import com.ixvalio.messages.structures.OrderSuspendRequest;
import com.ixvalio.messages.structures.PositionRequest;
import com.ixvalio.messages.structures.QuoteCancel;
import com.ixvalio.messages.structures.QuoteMessage;
import com.ixvalio.messages.structures.QuoteRequest;
import com.ixvalio.messages.structures.QuoteStatusReport;
import com.ixvalio.messages.structures.RFQAction;
import com.ixvalio.messages.structures.RFQReport;
import com.ixvalio.messages.structures.SecurityMessage;
import com.ixvalio.messages.structures.Trade;
import com.ixvalio.messages.structures.TradeCancelRequest;
import com.ixvalio.messages.structures.TradeCorrectRequest;
import com.ixvalio.messages.structures.TradeQuoteRequest;
import com.ixvalio.messages.structures.UpdateQuoteRequest;

public class DefaultPartitionRouter extends AbstractPartitionRouter { 

	@Override
	public Partition getPartition(Message message) {

		// Only the security-routed cases set securityID; the strategy and admin cases return
		// before the shared lookup after the switch.
		Partition partition = null;
		SecurityID securityID =  null;
		
		switch (message.getCodecType()) {
		
			// routed to the first matching partition
			case NewStrategy.NewStrategy_CODEC_TYPE:
			case CancelStrategy.CancelStrategy_CODEC_TYPE:
				// Index 0 is taken with no check, so the matching-partition collection must hold
				// at least one partition whenever a strategy message is routed.
				return partitionList.getMatchingPartitions().get(0);
				
			case ExecutionReportList.ExecutionReportList_CODEC_TYPE:
				// The report list carries its SecurityID directly rather than through a security
				// definition, so it needs no cast to SecurityMessage.
				securityID = ((ExecutionReportList)message).getSecurityID();
				break;
			case TradeCorrectRequest.TradeCorrectRequest_CODEC_TYPE:
				TradeCorrectRequest tcr = (TradeCorrectRequest)message;
				// A trade may lack a security definition of its own, so the helper falls back to
				// the trade's buyer order.
				securityID = getSecurityIDFromTrade(tcr.getTrade());
				break;
			case TradeCancelRequest.TradeCancelRequest_CODEC_TYPE:
				TradeCancelRequest tcnr = (TradeCancelRequest)message; 
				securityID = getSecurityIDFromTrade(tcnr.getTrade());
				break;
			case MarketDataRequest.MarketDataRequest_CODEC_TYPE:
			case CancelMarketDataRequest.CancelMarketDataRequest_CODEC_TYPE:
			case NewOrderSingle.NewOrderSingle_CODEC_TYPE:
			case OrderCancelRequest.OrderCancelRequest_CODEC_TYPE:
			case OrderCancelReplaceRequest.OrderCancelReplaceRequest_CODEC_TYPE:
			case OrderSuspendRequest.OrderSuspendRequest_CODEC_TYPE:
			case OrderResumeRequest.OrderResumeRequest_CODEC_TYPE:
			case ExecutionReport.ExecutionReport_CODEC_TYPE:
			case MarketDataSnapshot.MarketDataSnapshot_CODEC_TYPE:
			case MarketDataReport.MarketDataReport_CODEC_TYPE:
			case QuoteRequest.QuoteRequest_CODEC_TYPE:
			case UpdateQuoteRequest.UpdateQuoteRequest_CODEC_TYPE:
			case CancelQuoteRequest.CancelQuoteRequest_CODEC_TYPE:
			case QuoteMessage.QuoteMessage_CODEC_TYPE:
			case QuoteCancel.QuoteCancel_CODEC_TYPE:
			case QuoteStatusReport.QuoteStatusReport_CODEC_TYPE:
			case AcceptQuoteRequest.AcceptQuoteRequest_CODEC_TYPE:
			case MineQuoteRequest.MineQuoteRequest_CODEC_TYPE:
			case DiscardQuoteRequest.DiscardQuoteRequest_CODEC_TYPE:
			case TradeQuoteRequest.TradeQuoteRequest_CODEC_TYPE:
			case RFQReport.RFQReport_CODEC_TYPE:
			case RFQAction.RFQAction_CODEC_TYPE:
			case OrderAction.OrderAction_CODEC_TYPE:
			case PositionRequest.PositionRequest_CODEC_TYPE:
				// Every codec type listed above is cast to SecurityMessage, so each of those
				// message classes must implement it; a new type added to this group must do so
				// too.
				SecurityMessage sm = (SecurityMessage)message; 
				securityID = sm.getSecurityDefinition().getSecurityID();
				break;
		
			// Unlisted codec types never reach the SecurityID checks below, so they cannot fail
			// here with InvalidMessageException.
			default:
				// everything else goes to the admin partition
				return partitionList.getAdminPartition();
		}
		
		// A definition that yields no ID lands here and is rejected before the map lookup.
		if(securityID == null){
			throw new InvalidMessageException("Cannot find Partition for an empty securityID");
		}
		// The map is keyed by SecurityID, so routing depends on SecurityID equality; an ID with no
		// entry in partitionsBySecIDs has no partition and is rejected below.
		partition = partitionsBySecIDs.get(securityID);
		if(partition == null){
			throw new InvalidMessageException("SecurityID "+securityID+" is not distributed in Partitions");
		}
		
		return partition;
	}

	/**
	 * Resolves a trade's SecurityID from the trade's own security definition first, else from its
	 * buyer order's definition; the seller order is never consulted. For example, a
	 * TradeCancelRequest whose trade has no definition, but whose buyer order has one, routes by
	 * the buyer order's SecurityID. With no buyer order it throws InvalidMessageException.
	 */
	protected SecurityID getSecurityIDFromTrade(Trade trade){
		
		// fall back to the buyer order's security definition
		
		if(trade.getSecurityDefinition() != null){
			return trade.getSecurityDefinition().getSecurityID();
		}
		// Each missing link gets its own exception message, so the text shows whether the buyer
		// order or its security definition was absent.
		if(trade.getBuyerOrder() == null){
			throw new InvalidMessageException("Cannot retrieved security ID from Trade #"+trade+" cause: Empty BuyerOrder");
		}
		if(trade.getBuyerOrder().getSecurityDefinition() == null){
			throw new InvalidMessageException("Cannot retrieved security ID from Trade #"+trade+" cause: Empty SecurityDefinition");
		}
		return trade.getBuyerOrder().getSecurityDefinition().getSecurityID();
	}
}
