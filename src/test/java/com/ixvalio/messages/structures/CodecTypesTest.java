/*
 * Checks every class compiled into the structures package against TABLE. Each element's
 * getCodecType must equal its static <simple name>_CODEC_TYPE constant, and no two elements may
 * share a codec. Messages must appear in the table with their code, starred exactly when they are
 * SecurityMessages, and sub-structures must use codes of 450 or more. The test parses TABLE into a
 * name-to-code map, lists the directory holding CheckPoint.class, and loads and instantiates each
 * class found there.
 */
package com.ixvalio.messages.structures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.messages.AbstractMessageElement;
import com.ixvalio.messages.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class CodecTypesTest {

    /** Each structure's codec type as "codec Name", a star marking the SecurityMessage ones. */
    private static final String TABLE = ""
            + "1 SecurityMessageSet 2 SecurityList 3 OrderList 4 RequestForQuoteList "
            + "5 MarketDataSnapshotBatch 6 CustomMessage 7 ChangeNegotiationStateRequest "
            + "8 MarketViewChangeRequest 9 UserStatusList 10 AdministrativeMessage "
            + "11 ConversationListRequest 12 PositionRequestBatch 13 TradingSessionList "
            + "14 TradingSessionStatus 15 TradingSessionListRequest 17 TradeCorrectRequest "
            + "18 TradeCancelRequest 43 SecurityListRequest 45 SecurityClassListRequest "
            + "47 PartyListRequest 48 TradeListRequest 52 OrderListRequest 54 SupervisionRequest "
            + "55 SupervisionCancelRequest 57 MarketDataRequest* 58 CancelMarketDataRequest* "
            + "59 NewOrderSingle* 60 OrderCancelRequest* 61 OrderCancelReplaceRequest* "
            + "62 OrderSuspendRequest* 63 OrderResumeRequest* 64 ExecutionReport* 65 MarketDataSnapshot* "
            + "66 MarketDataReport* 67 QuoteRequest* 68 OrderCancelRequestBatch "
            + "69 OrderSuspendRequestBatch 70 OrderResumeRequestBatch 73 UpdateQuoteRequest* "
            + "74 CancelQuoteRequest* 75 QuoteMessage* 76 QuoteCancel* 78 QuoteStatusReport* "
            + "79 AcceptQuoteRequest* 80 MineQuoteRequest* 81 DiscardQuoteRequest* 83 Logon 85 Logout "
            + "88 GatewayRestate 89 AliveOrders 91 TradeCreateRequest 93 ServerInfo 94 NodeStatusRequest "
            + "96 ChatAction 111 ChangeUserSettingsRequest 113 TradeQuoteRequest* "
            + "116 MarketViewListRequest 118 StrategyListRequest 120 QuoterStatusUpdate 121 TradeReport "
            + "122 TradeRequestResponse 123 SecurityClassList 124 PartyList 125 TradeList "
            + "126 SupervisionReport 127 StpNotification 128 LogonResponse 129 LogoutResponse "
            + "130 ChatNotification 131 NegotiationNotification 132 NodeStatusReport "
            + "133 SecurityChangeNotification 134 BroadcastMessage 135 ChangeUserSettingsReport "
            + "136 ChangeNegotiationStateReport 137 MarketViewChangeReport 138 MarketViewList "
            + "139 ExecutionReportListReport 140 OrchestratorRuleList 141 HolidayList "
            + "142 QuoteExpirationCountdown 143 RFQExpirationCountdown 144 ChangeOperatorReport "
            + "145 AdministrativeMessageReport 146 SuspendMatchingReport 147 ResumeMatchingReport "
            + "148 PositionList 149 RFQActionReport 150 RFQStateReport 151 OrderActionReport "
            + "152 OrderStateReport 153 ExecutionBatchReport 154 RPCResponse 155 StrategyList "
            + "156 ChatActionReport 157 ConversationList 158 PositionNotification 159 PositionReport "
            + "160 UserChangeNotification 161 UserGroupChangeNotification "
            + "162 SecurityClassDefinitionChangeNotification 163 TradingSessionChangeNotification "
            + "235 ExecutionReportList 236 TradeAcknowledgement 240 OrchestratorRuleListRequest "
            + "244 HolidayListRequest 253 RFQReport* 254 RFQAction* 263 ChangeOperatorRequest "
            + "270 UserStatusListRequest 274 MarketDataRequestBatch 277 SuspendMatchingRequestBatch "
            + "281 ResumeMatchingRequestBatch 284 RequestForQuoteListRequest 294 PositionListRequest "
            + "308 OrderAction* 318 PositionRequest* 331 TradeAcknowledgementReport 338 NewStrategy "
            + "339 CancelStrategy 347 StrategyReport 357 CancelPositionRequest 372 RPCRequest ";

    @Test
    void everyStructureHasItsTableCodecTypeAndAllAreDistinct() throws Exception {
        Map<String, String> table = new HashMap<>();
        String[] words = TABLE.trim().split(" ");
        // Words come in pairs, with the code at even index i and the name at i + 1; the star moves
        // from the name to the code, so 57 MarketDataRequest* becomes the entry MarketDataRequest
        // to 57*.
        for (int i = 0; i < words.length; i += 2) {
            String name = words[i + 1];
            table.put(name.replace("*", ""), name.endsWith("*") ? words[i] + "*" : words[i]);
        }
        // A name listed twice would overwrite its entry and make this count fall short.
        assertEquals(123, table.size());
        Set<String> messages = new TreeSet<>();
        Set<Short> codecs = new TreeSet<>();
        // Turns the resource URL into its parent directory, which requires the compiled classes to
        // lie in a file-system directory rather than a jar.
        File dir = new File(CheckPoint.class.getResource("CheckPoint.class").toURI()).getParentFile();
        for (String file : dir.list()) {
            // Each class file name, without its .class suffix, is loaded as a class of this
            // package.
            Class<?> type = Class.forName("com.ixvalio.messages.structures." + file.replace(".class", ""));
            if (!AbstractMessageElement.class.isAssignableFrom(type)) {
                continue;
            }
            // Requires a public no-argument constructor; the codec is read from a live instance.
            short codec = ((AbstractMessageElement) type.getConstructor().newInstance()).getCodecType();
            // getShort(null) reads the static constant, which must agree with the instance's
            // codec.
            assertEquals(codec, type.getField(type.getSimpleName() + "_CODEC_TYPE").getShort(null), file);
            // One set spans messages and sub-structures alike, so a codec reused anywhere in the
            // package fails here.
            assertTrue(codecs.add(codec), "duplicate codec type " + codec);
            if (Message.class.isAssignableFrom(type)) {
                messages.add(type.getSimpleName());
                // A message missing from the table gives a null row, and the test fails on the
                // next line.
                String row = table.get(type.getSimpleName());
                // Compared as text after dropping the star, so 57* matches codec 57.
                assertEquals(row.replace("*", ""), String.valueOf(codec), file);
                // The star must mark exactly the SecurityMessage subtypes, in both directions.
                assertEquals(row.endsWith("*"), SecurityMessage.class.isAssignableFrom(type), file);
            } else {
                // sub-structures take numbers above the field types' 401-425
                assertTrue(codec >= 450, file);
            }
        }
        // Every table name must also be backed by a message class, so the table and the package
        // match exactly.
        assertEquals(table.keySet(), messages);
    }
}
