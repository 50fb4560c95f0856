package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.messages.InvalidMessageException;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.structures.ExecutionReportList;
import com.ixvalio.messages.structures.SecurityMessage;
import com.ixvalio.messages.structures.Trade;
import com.ixvalio.messages.structures.TradeCancelRequest;
import com.ixvalio.messages.structures.TradeCorrectRequest;

/**
 * Maps each message to a partition by its codec type and security ID.
 */
public class DefaultPartitionRouter extends AbstractPartitionRouter { 

	@Override
	public Partition getPartition(Message message) {

		Partition partition = null;
		SecurityID securityID =  null;
		
		// Codec types not listed reach the admin partition with no security lookup. Each cast
		// below assumes the codec type matches the class, else ClassCastException.
		switch (message.getCodecType()) {
		
			// routed to the first matching partition
			case 338:
			case 339:
				return partitionList.getMatchingPartitions().get(0);
				
			case 235:
				securityID = ((ExecutionReportList)message).getSecurityID();
				break;
			case 17:
				TradeCorrectRequest tcr = (TradeCorrectRequest)message;
				securityID = getSecurityIDFromTrade(tcr.getTrade());
				break;
			case 18:
				TradeCancelRequest tcnr = (TradeCancelRequest)message; 
				securityID = getSecurityIDFromTrade(tcnr.getTrade());
				break;
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 73:
			case 74:
			case 75:
			case 76:
			case 78:
			case 79:
			case 80:
			case 81:
			case 113:
			case 253:
			case 254:
			case 308:
			case 318:
				SecurityMessage sm = (SecurityMessage)message; 
				securityID = sm.getSecurityDefinition().getSecurityID();
				break;
		
			default:
				// everything else goes to the admin partition
				return partitionList.getAdminPartition();
		}
		
		// A missing or unknown security ID throws InvalidMessageException rather than falling back
		// to the admin partition.
		if(securityID == null){
			throw new InvalidMessageException("Cannot find Partition for an empty securityID");
		}
		partition = partitionsBySecIDs.get(securityID);
		if(partition == null){
			throw new InvalidMessageException("SecurityID "+securityID+" is not distributed in Partitions");
		}
		
		return partition;
	}

	/**
	 * The trade's own security definition wins, and the seller order is never consulted. A null
	 * trade throws NullPointerException.
	 */
	protected SecurityID getSecurityIDFromTrade(Trade trade){
		
		// fall back to the buyer order's security definition
		
		if(trade.getSecurityDefinition() != null){
			return trade.getSecurityDefinition().getSecurityID();
		}
		if(trade.getBuyerOrder() == null){
			throw new InvalidMessageException("Cannot retrieved security ID from Trade #"+trade+" cause: Empty BuyerOrder");
		}
		if(trade.getBuyerOrder().getSecurityDefinition() == null){
			throw new InvalidMessageException("Cannot retrieved security ID from Trade #"+trade+" cause: Empty SecurityDefinition");
		}
		return trade.getBuyerOrder().getSecurityDefinition().getSecurityID();
	}
}
