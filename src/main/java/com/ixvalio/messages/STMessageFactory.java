package com.ixvalio.messages;

import com.ixvalio.messages.codecs.ByteProtocolUtil;
import com.ixvalio.messages.fields.ChangeOperatorReqID;
import com.ixvalio.messages.fields.ChangeOperatorStatus;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.LogoutStatus;
import com.ixvalio.messages.fields.SVReqID;
import com.ixvalio.messages.fields.SupervisionStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.ChangeOperatorReport;
import com.ixvalio.messages.structures.ChangeUserSettingsReport;
import com.ixvalio.messages.structures.CheckPoint;
import com.ixvalio.messages.structures.Distrib;
import com.ixvalio.messages.structures.DistribEndPoint;
import com.ixvalio.messages.structures.HolidayList;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.LogoutResponse;
import com.ixvalio.messages.structures.MessageRouting;
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.PartyList;
import com.ixvalio.messages.structures.PositionList;
import com.ixvalio.messages.structures.RemoteInformation;
import com.ixvalio.messages.structures.RequestForQuoteList;
import com.ixvalio.messages.structures.SecurityClassList;
import com.ixvalio.messages.structures.SecurityList;
import com.ixvalio.messages.structures.SupervisionReport;
import com.ixvalio.messages.structures.TradeList;
import com.ixvalio.messages.structures.UserStatusList;
import com.ixvalio.util.ByteBuffer;

/**
 * Builds message structures, each message with its routing already set (every routing member
 * unset).
 */
public final class STMessageFactory {

    private STMessageFactory() {
    }

    /**
     * Writes the binary encoding of a message at the buffer's position, with the bytes of
     * {@link ByteProtocolUtil#encode}.
     *
     * @param message the message
     * @param buffer the buffer to write to
     */
    public static void encodeBinary(Message message, ByteBuffer buffer) {
        ByteProtocolUtil.encode(message, buffer);
    }

    /**
     * Decodes one message from the buffer's remaining bytes (a frame body).
     *
     * @param buffer the buffer
     * @return the message
     * @throws InvalidMessageException if the bytes are not an encoded message
     */
    public static Message decodeBinary(ByteBuffer buffer) {
        MessageElement element = ByteProtocolUtil.decode(buffer);
        if (!(element instanceof Message)) {
            throw new InvalidMessageException("Not a message: " + element);
        }
        return (Message) element;
    }

    private static <M extends Message> M routed(M message) {
        message.setMessageRouting(newMessageRouting());
        return message;
    }

    /**
     * Creates a message routing whose members are all unset.
     *
     * @return the message routing
     */
    public static MessageRouting newMessageRouting() {
        return new MessageRouting();
    }

    /**
     * Creates a check point.
     *
     * @return the check point
     */
    public static CheckPoint newCheckPoint() {
        return new CheckPoint();
    }

    /**
     * Creates a distrib.
     *
     * @return the distrib
     */
    public static Distrib newDistrib() {
        return new Distrib();
    }

    /**
     * Creates a distrib end point.
     *
     * @return the distrib end point
     */
    public static DistribEndPoint newDistribEndPoint() {
        return new DistribEndPoint();
    }

    /**
     * Creates a remote information.
     *
     * @return the remote information
     */
    public static RemoteInformation newRemoteInformation() {
        return new RemoteInformation();
    }

    /**
     * Creates an alive orders message.
     *
     * @return the message
     */
    public static AliveOrders newAliveOrders() {
        return routed(new AliveOrders());
    }

    /**
     * Creates a change operator report.
     *
     * @param changeOperatorReqID the request ID
     * @param status the status
     * @return the message
     */
    public static ChangeOperatorReport newChangeOperatorReport(ChangeOperatorReqID changeOperatorReqID, ChangeOperatorStatus status) {
        ChangeOperatorReport report = routed(new ChangeOperatorReport());
        report.setChangeOperatorReqID(changeOperatorReqID);
        report.setStatus(status);
        return report;
    }

    /**
     * Creates a change user settings report.
     *
     * @return the message
     */
    public static ChangeUserSettingsReport newChangeUserSettingsReport() {
        return routed(new ChangeUserSettingsReport());
    }

    /**
     * Creates a holiday list.
     *
     * @return the message
     */
    public static HolidayList newHolidayList() {
        return routed(new HolidayList());
    }

    /**
     * Creates a logon response.
     *
     * @param user the user
     * @param logonStatus the logon status
     * @param reason the reason
     * @param authToken the authentication token
     * @param isForceIfAlreadyConnected whether the logon was forced
     * @return the message
     */
    public static LogonResponse newLogonResponse(UserID user, LogonStatus logonStatus, String reason, String authToken, boolean isForceIfAlreadyConnected) {
        LogonResponse response = routed(new LogonResponse());
        response.setUser(user);
        response.setLogonStatus(logonStatus);
        response.setReason(reason);
        response.setAuthToken(authToken);
        response.setIsForceIfAlreadyConnected(isForceIfAlreadyConnected);
        return response;
    }

    /**
     * Creates a logout response.
     *
     * @param userID the user
     * @param logoutStatus the logout status
     * @return the message
     */
    public static LogoutResponse newLogoutResponse(UserID userID, LogoutStatus logoutStatus) {
        LogoutResponse response = routed(new LogoutResponse());
        response.setUserID(userID);
        response.setLogoutStatus(logoutStatus);
        return response;
    }

    /**
     * Creates an order list.
     *
     * @return the message
     */
    public static OrderList newOrderList() {
        return routed(new OrderList());
    }

    /**
     * Creates a party list.
     *
     * @return the message
     */
    public static PartyList newPartyList() {
        return routed(new PartyList());
    }

    /**
     * Creates a position list.
     *
     * @return the message
     */
    public static PositionList newPositionList() {
        return routed(new PositionList());
    }

    /**
     * Creates a request for quote list.
     *
     * @return the message
     */
    public static RequestForQuoteList newRequestForQuoteList() {
        return routed(new RequestForQuoteList());
    }

    /**
     * Creates a security class list.
     *
     * @return the message
     */
    public static SecurityClassList newSecurityClassList() {
        return routed(new SecurityClassList());
    }

    /**
     * Creates a security list.
     *
     * @param source the system the list comes from
     * @return the message
     */
    public static SecurityList newSecurityList(String source) {
        SecurityList list = routed(new SecurityList());
        list.setSource(source);
        return list;
    }

    /**
     * Creates a supervision report.
     *
     * @param svReqID the request ID
     * @param status the status
     * @return the message
     */
    public static SupervisionReport newSupervisionReport(SVReqID svReqID, SupervisionStatus status) {
        SupervisionReport report = routed(new SupervisionReport());
        report.setSVReqID(svReqID);
        report.setStatus(status);
        return report;
    }

    /**
     * Creates a trade list.
     *
     * @return the message
     */
    public static TradeList newTradeList() {
        return routed(new TradeList());
    }

    /**
     * Creates a user status list.
     *
     * @return the message
     */
    public static UserStatusList newUserStatusList() {
        return routed(new UserStatusList());
    }
}
