/*
 * Pairs outgoing requests with their responses through one filter per message type. addFilter
 * registers each request with its filter by codec type, and the matching filter method later
 * passes the response through that same filter. Order and RFQ lists are split further by request
 * type. That type is saved on the request as a custom field and read back from the response.
 * Heartbeat failures of a node fan out to every filter, and setBaseInvokationService and
 * setPartitionManager pass shared services down to the filters.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.filter.AbstractInstrumentChangeNotificationFilter;
import com.ixvalio.connect.routed.filter.AliveOrdersFilter;
import com.ixvalio.connect.routed.filter.ChangeOperatorFilter;
import com.ixvalio.connect.routed.filter.ChangeUserSettingsFilter;
import com.ixvalio.connect.routed.filter.HolidayListFilter;
import com.ixvalio.connect.routed.filter.LogonFilter;
import com.ixvalio.connect.routed.filter.LogonFilterWithAuth;
import com.ixvalio.connect.routed.filter.LogoutFilter;
import com.ixvalio.connect.routed.filter.OrderListFilter;
import com.ixvalio.connect.routed.filter.OrderListFilterByQuery;
import com.ixvalio.connect.routed.filter.PartyListFilter;
import com.ixvalio.connect.routed.filter.PositionListFilter;
import com.ixvalio.connect.routed.filter.RequestForQuoteListFilter;
import com.ixvalio.connect.routed.filter.RequestForQuoteListFilterByQuery;
import com.ixvalio.connect.routed.filter.SecurityClassListFilter;
import com.ixvalio.connect.routed.filter.SecurityListFilter;
import com.ixvalio.connect.routed.filter.SupervisionFilter;
import com.ixvalio.connect.routed.filter.TradeListFilter;
import com.ixvalio.connect.routed.filter.UserStatusListFilter;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.OrderListRequestType;
import com.ixvalio.messages.fields.RequestForQuoteListRequestType;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.ChangeOperatorReport;
import com.ixvalio.messages.structures.ChangeOperatorRequest;
import com.ixvalio.messages.structures.ChangeUserSettingsReport;
import com.ixvalio.messages.structures.ChangeUserSettingsRequest;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.HolidayList;
import com.ixvalio.messages.structures.HolidayListRequest;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.Logout;
import com.ixvalio.messages.structures.LogoutResponse;
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.messages.structures.PartyList;
import com.ixvalio.messages.structures.PartyListRequest;
import com.ixvalio.messages.structures.PositionList;
import com.ixvalio.messages.structures.PositionListRequest;
import com.ixvalio.messages.structures.RequestForQuoteList;
import com.ixvalio.messages.structures.RequestForQuoteListRequest;
import com.ixvalio.messages.structures.SecurityChangeNotification;
import com.ixvalio.messages.structures.SecurityClassList;
import com.ixvalio.messages.structures.SecurityClassListRequest;
import com.ixvalio.messages.structures.SecurityList;
import com.ixvalio.messages.structures.SecurityListRequest;
import com.ixvalio.messages.structures.SupervisionReport;
import com.ixvalio.messages.structures.SupervisionRequest;
import com.ixvalio.messages.structures.TradeList;
import com.ixvalio.messages.structures.TradeListRequest;
import com.ixvalio.messages.structures.UserStatusList;
import com.ixvalio.messages.structures.UserStatusListRequest;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.services.BaseInvokationService;

public class ResponseStacker implements CommunicationStatusListener {

	/**
	 * Both keys are "RQ", so order list and RFQ list request types are stored under the same
	 * custom field name; a message carries only one of the two.
	 */
	public static final String ORDER_LIST_REQUEST_TYPE = "RQ";
	public static final String RFQ_LIST_REQUEST_TYPE = "RQ";
	
	public final static String INCOMPLETED = "INCOMPLETED";
	
	/**
	 * Either a LogonFilter or a LogonFilterWithAuth, chosen once in the constructor from useAuth.
	 */
	private final LogonFilter logonFilter;
	private final LogoutFilter logoutFilter;
	
	private final ChangeUserSettingsFilter changeUserSettingsFilter;
	
	private final SupervisionFilter supervisionFilter;
	

	private final OrderListFilter orderListFilter;
	
	private final RequestForQuoteListFilter requestForQuoteListFilter;
	
	private final TradeListFilter tradeListFilter;
	
	private final PositionListFilter positionListFilter;
	
	private final OrderListFilterByQuery orderListFilterByQuery;

	private final RequestForQuoteListFilterByQuery requestForQuoteListFilterByQuery;

	private final SecurityListFilter securityListFilter;
	
	private final SecurityClassListFilter securityClassListFilter;
	
	
	private final PartyListFilter partyListFilter;
	
	private final HolidayListFilter holidayListFilter;

	private final UserStatusListFilter userStatusListFilter;

	
	private final AliveOrdersFilter aliveOrdersFilter;
	
	private final ChangeOperatorFilter changeOperatorFilter;
	
	/**
	 * Not final and may stay null; it is set after construction, and
	 * filterSecurityChangeNotification does nothing while it is null.
	 */
	private AbstractInstrumentChangeNotificationFilter instrumentChangeFilter;

	/**
	 * Fixed at construction from a system property; it only decides which logon filter class is
	 * built.
	 */
	private final boolean useAuth;
	
	/**
	 * Reads com.ixvalio.logonfilter.useTokenAuth. An absent property means true; otherwise
	 * Boolean.parseBoolean applies, so only a case-insensitive "true" keeps auth on. For example,
	 * "yes" gives false and the plain LogonFilter. Every other filter is created once here and
	 * kept for the stacker's lifetime.
	 */
	public ResponseStacker() {
		String useAuthString = System.getProperty("com.ixvalio.logonfilter.useTokenAuth");
		if (useAuthString != null) {
			useAuth = Boolean.parseBoolean(useAuthString); 
		} else {
			useAuth = true;
		}
		if (useAuth){
			logonFilter = new LogonFilterWithAuth();
		}else{
			logonFilter = new LogonFilter();
		}
		
		logoutFilter = new LogoutFilter();
		changeUserSettingsFilter = new ChangeUserSettingsFilter();
		supervisionFilter = new SupervisionFilter();
		orderListFilter = new OrderListFilter();
		tradeListFilter = new TradeListFilter();
		orderListFilterByQuery = new OrderListFilterByQuery();
		securityListFilter = new SecurityListFilter();
		partyListFilter = new PartyListFilter();
		holidayListFilter = new HolidayListFilter();
		securityClassListFilter = new SecurityClassListFilter();
		aliveOrdersFilter = new AliveOrdersFilter();
		changeOperatorFilter = new ChangeOperatorFilter();
		userStatusListFilter = new UserStatusListFilter();
		requestForQuoteListFilter = new RequestForQuoteListFilter();
		requestForQuoteListFilterByQuery = new RequestForQuoteListFilterByQuery();
		positionListFilter = new PositionListFilter();
	}
	
	/**
	 * Only the logon and change-user-settings filters receive the partition manager; no other
	 * filter is given one here.
	 */
	public void setPartitionManager(PartitionManager partitionManager) {
		logonFilter.setPartitionManager(partitionManager);
		changeUserSettingsFilter.setPartitionManager(partitionManager);
	}

	public void setInstrumentChangeFilter(
			AbstractInstrumentChangeNotificationFilter instrumentChangeFilter) {
		this.instrumentChangeFilter = instrumentChangeFilter;		
	}

	/**
	 * Each filter method hands the response to the filter that received the matching request in
	 * addFilter, and returns whatever that filter returns.
	 */
	public LogonResponse filterLogonResponse(LogonResponse logonResponseMsg) {
		return logonFilter.filterLogonResponse(logonResponseMsg);
	}
	
	public LogoutResponse filterLogoutResponse(LogoutResponse logoutResponseMsg) {
		return logoutFilter.filterLogoutResponse(logoutResponseMsg);
	}
	
	public ChangeUserSettingsReport filterChangeUserSettingsReport(ChangeUserSettingsReport changeUserSettingsReport) {
		return changeUserSettingsFilter.filterChangeUserSettingsReport(changeUserSettingsReport);
	}

	public SupervisionReport filterSupervisionReport(SupervisionReport supervisionReport) {
		
		return supervisionFilter.filterSupervisionReport(supervisionReport);
	}
	
	public ChangeOperatorReport filterChangeOperatorReport(ChangeOperatorReport response){
		return changeOperatorFilter.filterChangeOperatorReport(response);
	}
	
	/**
	 * Returns nothing; with no instrument change filter set, the notification is left untouched.
	 */
	public void filterSecurityChangeNotification(SecurityChangeNotification message) {
		if(instrumentChangeFilter != null)
			instrumentChangeFilter.filterInstrumetChangeNotification(message);
	}

	
	/**
	 * Stores the request type on the request itself before registering it, so it can be read back
	 * when the OrderList response arrives. ORD_ACTIVE goes to the plain filter and ORD_BY_QUERY to
	 * the by-query filter. A null or any other type is still stored but is registered with neither
	 * filter.
	 */
	public void addOrderListRequest(OrderListRequest req) {
		req.forceCustomField(ORDER_LIST_REQUEST_TYPE, req.getRequestType());
		if (req.getRequestType() != null) {
			// The null check above keeps equals from being called on a null request type.
			if (req.getRequestType().equals(OrderListRequestType.ORD_ACTIVE()))
				orderListFilter.addOrderListRequest(req);
			else if (req.getRequestType().equals(OrderListRequestType.ORD_BY_QUERY())) {
				orderListFilterByQuery.addOrderListRequest(req);
			}
		}
	}

	/**
	 * Chooses the filter from the type stored under the "RQ" custom field, so the response must
	 * carry the field set in addOrderListRequest. ORD_BY_QUERY and ORD_BY_ID both go to the
	 * by-query filter, and ORD_ACTIVE goes to the plain one. A missing or other type returns the
	 * response unchanged.
	 */
	public OrderList filterOrderList(OrderList req) {
		Object orderListRequestType = req.getCustomField(ORDER_LIST_REQUEST_TYPE);
		if (orderListRequestType != null) {
			if (orderListRequestType.equals(OrderListRequestType.ORD_BY_QUERY())) {
				return orderListFilterByQuery.filterOrderList(req);
			} else if (orderListRequestType.equals(OrderListRequestType.ORD_ACTIVE())) {
				return orderListFilter.filterOrderList(req);
			} else if (orderListRequestType.equals(OrderListRequestType.ORD_BY_ID())) {
				return orderListFilterByQuery.filterOrderList(req);
			}
		}
		return req;
	}
	
	/**
	 * Same scheme as addOrderListRequest: RFQ_OWNED and RFQ_TO_QUOTE share the plain RFQ filter,
	 * and RFQ_BY_QUERY uses the by-query filter. The request type must be non-null here, because
	 * equals is called on it directly.
	 */
	public void addRequestForQuoteListRequest(RequestForQuoteListRequest req) {
        RequestForQuoteListRequestType requestType = req.getRequestType();
        req.forceCustomField(RFQ_LIST_REQUEST_TYPE, requestType);
        if(requestType.equals(RequestForQuoteListRequestType.RFQ_OWNED()) || requestType.equals(RequestForQuoteListRequestType.RFQ_TO_QUOTE())) {
            requestForQuoteListFilter.addRequestForQuoteListRequest(req);
        } else if (requestType.equals(RequestForQuoteListRequestType.RFQ_BY_QUERY())) {
            requestForQuoteListFilterByQuery.addRequestForQuoteListRequest(req);
        }
    }

    /**
     * Counterpart of filterOrderList for RFQ lists. RFQ_BY_QUERY and RFQ_BY_ID go to the by-query
     * filter, and RFQ_OWNED and RFQ_TO_QUOTE go to the plain one. Without a stored type, the list
     * passes through unchanged.
     */
    public RequestForQuoteList filterRequestForQuoteList(RequestForQuoteList req) {
        Object rfqListRequestType = req.getCustomField(RFQ_LIST_REQUEST_TYPE);
        if (rfqListRequestType != null) {
            if (rfqListRequestType.equals(RequestForQuoteListRequestType.RFQ_BY_QUERY())) {
                return requestForQuoteListFilterByQuery.filterRequestForQuoteList(req);
            } else if (rfqListRequestType.equals(RequestForQuoteListRequestType.RFQ_OWNED()) || rfqListRequestType.equals(RequestForQuoteListRequestType.RFQ_TO_QUOTE())) {
                return requestForQuoteListFilter.filterRequestForQuoteList(req);
            } else if (rfqListRequestType.equals(RequestForQuoteListRequestType.RFQ_BY_ID())) {
                return requestForQuoteListFilterByQuery.filterRequestForQuoteList(req);
            }
        }
        return req;
    }
	
	/**
	 * The remaining list filters need no split by request type, so each response goes straight to
	 * its single filter.
	 */
	public TradeList filterTradeList(TradeList req) {
		return tradeListFilter.filterTradeList(req);
	}
	
	public PositionList filterPositionList(PositionList positionList) {
		return positionListFilter.filterPositionList(positionList);
	}
	
	public SecurityList filterSecurityList(SecurityList req) {
		return securityListFilter.filterSecurityList(req);
	}
	
	public SecurityClassList filterSecurityClassList(SecurityClassList req) {
		return securityClassListFilter.filterSecurityClassList(req);
	}
	
	public PartyList filterPartyList(PartyList req) {
		return partyListFilter.filterPartyList(req);
	}

	public HolidayList filterHolidayList(HolidayList req) {
		return holidayListFilter.filterHolidayList(req);
	}

	public AliveOrders filterAliveOrders(AliveOrders aliveOrders) {
		return aliveOrdersFilter.filterAliveOrders(aliveOrders);
	}
	
	public UserStatusList filterUserStatusList(UserStatusList userStatusList) {
		return userStatusListFilter.filterUserStatusList(userStatusList);
	}

	/**
	 * Notifies every filter of the heart beat failure of the given node
	 */
	@Override
	public void onHeartBeatFailure(String nodeName) {
		// Reaches each of the 17 filters held in final fields; the instrument change filter is not
		// notified.
		orderListFilter.onHeartBeatFailure(nodeName);
		requestForQuoteListFilter.onHeartBeatFailure(nodeName);
		tradeListFilter.onHeartBeatFailure(nodeName);
		orderListFilterByQuery.onHeartBeatFailure(nodeName);
		requestForQuoteListFilterByQuery.onHeartBeatFailure(nodeName);
		
		changeUserSettingsFilter.onHeartBeatFailure(nodeName);
		supervisionFilter.onHeartBeatFailure(nodeName);
		logonFilter.onHeartBeatFailure(nodeName);
		logoutFilter.onHeartBeatFailure(nodeName);
		securityListFilter.onHeartBeatFailure(nodeName);
		partyListFilter.onHeartBeatFailure(nodeName);
		holidayListFilter.onHeartBeatFailure(nodeName);
		securityClassListFilter.onHeartBeatFailure(nodeName);
		aliveOrdersFilter.onHeartBeatFailure(nodeName);
		changeOperatorFilter.onHeartBeatFailure(nodeName);
		userStatusListFilter.onHeartBeatFailure(nodeName);
		positionListFilter.onHeartBeatFailure(nodeName);
	}

	/**
	 * Communication readiness needs no action here; only heartbeat failures are forwarded to the
	 * filters.
	 */
	@Override
	public void onCommunicationReady(String ownerId) {
		
	}

	/**
	 * Gives the same service to all 17 filters; a filter added to this class needs a line here and
	 * in onHeartBeatFailure as well.
	 */
	public void setBaseInvokationService(
			BaseInvokationService baseInvokationService) {
		orderListFilter.setBaseInvokationService(baseInvokationService);
		requestForQuoteListFilter.setBaseInvokationService(baseInvokationService);
		tradeListFilter.setBaseInvokationService(baseInvokationService);
		orderListFilterByQuery.setBaseInvokationService(baseInvokationService);
		requestForQuoteListFilterByQuery.setBaseInvokationService(baseInvokationService);
		changeUserSettingsFilter.setBaseInvokationService(baseInvokationService);
		supervisionFilter.setBaseInvokationService(baseInvokationService);
		logonFilter.setBaseInvokationService(baseInvokationService);
		logoutFilter.setBaseInvokationService(baseInvokationService);
		securityListFilter.setBaseInvokationService(baseInvokationService);
		partyListFilter.setBaseInvokationService(baseInvokationService);
		holidayListFilter.setBaseInvokationService(baseInvokationService);
		securityClassListFilter.setBaseInvokationService(baseInvokationService);
		aliveOrdersFilter.setBaseInvokationService(baseInvokationService);
		changeOperatorFilter.setBaseInvokationService(baseInvokationService);
		userStatusListFilter.setBaseInvokationService(baseInvokationService);
		positionListFilter.setBaseInvokationService(baseInvokationService);
	}
	
	/**
	 * Registers an outgoing request with its filter by codec type; codec types without a case fall
	 * through the switch and are ignored.
	 */
	public void addFilter(Message message){
		switch(message.getCodecType()){
			case Logon.Logon_CODEC_TYPE:
				logonFilter.addLogonRequestFilter((Logon)message);
				break;
			case Logout.Logout_CODEC_TYPE:
				logoutFilter.addLogoutRequestFilter((Logout)message);				
				break;
			case ChangeUserSettingsRequest.ChangeUserSettingsRequest_CODEC_TYPE:
				changeUserSettingsFilter.addChangeUserSettingsFilter((ChangeUserSettingsRequest)message);
				break;
			case SupervisionRequest.SupervisionRequest_CODEC_TYPE:
				SupervisionRequest supervisionRequest = (SupervisionRequest)message;
                // The origin node name is read from the ORIGIN custom field and cast to String. It
                // is recorded together with the supervision request ID and the sender sub ID from
                // the message routing.
                String nodeName = (String) supervisionRequest.getCustomField("ORIGIN");
                supervisionFilter.addSupervisionFilter(supervisionRequest.getSVReqID(), nodeName, message.getMessageRouting().getSenderSubID());
				break;
			case OrderListRequest.OrderListRequest_CODEC_TYPE:
				// Order and RFQ list requests go through the helpers that first store the request
				// type on the request.
				addOrderListRequest((OrderListRequest)message);
				break;
            case RequestForQuoteListRequest.RequestForQuoteListRequest_CODEC_TYPE:
                addRequestForQuoteListRequest((RequestForQuoteListRequest) message);
                break;
			case TradeListRequest.TradeListRequest_CODEC_TYPE:
				tradeListFilter.addTradeListRequest((TradeListRequest)message);
				break;
			case SecurityListRequest.SecurityListRequest_CODEC_TYPE:
				securityListFilter.addSecurityListRequest((SecurityListRequest)message);
				break;
			case PartyListRequest.PartyListRequest_CODEC_TYPE:
				partyListFilter.addPartyListRequest((PartyListRequest)message);
				break;
			case HolidayListRequest.HolidayListRequest_CODEC_TYPE:
				holidayListFilter.addHolidayListRequest((HolidayListRequest)message);
				break;
			case SecurityClassListRequest.SecurityClassListRequest_CODEC_TYPE:
				securityClassListFilter.addSecurityClassListRequest((SecurityClassListRequest)message);
				break;
			case GatewayRestate.GatewayRestate_CODEC_TYPE:
				// A GatewayRestate is registered with the alive-orders filter, whose responses
				// come back through filterAliveOrders.
				aliveOrdersFilter.addGatewayRestate((GatewayRestate)message);
				break;
				
			case ChangeOperatorRequest.ChangeOperatorRequest_CODEC_TYPE:
				changeOperatorFilter.addChangeOperatorRequestFilter((ChangeOperatorRequest)message);
				break;
				
			case UserStatusListRequest.UserStatusListRequest_CODEC_TYPE:
				userStatusListFilter.addUserStatusListRequest((UserStatusListRequest)message);
				break;
				
			case PositionListRequest.PositionListRequest_CODEC_TYPE:{
				positionListFilter.addPositionListRequest((PositionListRequest)message);
				break;
			}
		}
	}

}
