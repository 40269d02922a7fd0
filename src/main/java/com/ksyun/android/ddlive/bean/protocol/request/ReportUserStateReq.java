/*
 * Carries one state report for a room: user state, push stream status and URL, network type and
 * standard, a live event type and a client timestamp. All values come in through the constructor,
 * and each field has a getter and a setter.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class ReportUserStateReq
{
      /**
       * The default 1 is always replaced, since the sole constructor assigns UserState.
       */
      public int UserState = 1;
      public int RoomId;
      public int PushStreamStat;
      public int NetworkType;
      public String NetworkStandard;
      public int LiveEventType;
      public String PushStreamUrl;
      /**
       * Unlike the other fields this one is private, so outside code reads and writes it only
       * through getClientTimestamp and setClientTimestamp.
       */
      private long ClientTimestamp;

      /**
       * eventType is stored in LiveEventType. The parameter NetworkStandard has the same name as
       * the field, which is why the constructor assigns it through this.
       */
      public ReportUserStateReq(int userState, int roomId, int pushStreamStat,
              int networkType, String NetworkStandard, int eventType,
              String pushStreamUrl, long clientTimestamp) {
            UserState = userState;
            RoomId = roomId;
            PushStreamStat = pushStreamStat;
            NetworkType = networkType;
            this.NetworkStandard = NetworkStandard;
            LiveEventType = eventType;
            PushStreamUrl = pushStreamUrl;
            ClientTimestamp = clientTimestamp;
      }

      public String getNetworkStandard() {
            return NetworkStandard;
      }

      public void setNetworkStandard(String networkStandard) {
            this.NetworkStandard = networkStandard;
      }

      public long getClientTimestamp() {
            return ClientTimestamp;
      }

      public void setClientTimestamp(long clientTimestamp) {
            ClientTimestamp = clientTimestamp;
      }

      public int getLiveEventType() {
            return LiveEventType;
      }

      public void setLiveEventType(int liveEventType) {
            LiveEventType = liveEventType;
      }

      public int getNetworkType() {
            return NetworkType;
      }

      public void setNetworkType(int networkType) {
            NetworkType = networkType;
      }

      public int getPushStreamStat() {
            return PushStreamStat;
      }

      public void setPushStreamStat(int pushStreamStat) {
            PushStreamStat = pushStreamStat;
      }

      public String getPushStreamUrl() {
            return PushStreamUrl;
      }

      public void setPushStreamUrl(String pushStreamUrl) {
            PushStreamUrl = pushStreamUrl;
      }

      public int getRoomId() {
            return RoomId;
      }

      public void setRoomId(int roomId) {
            RoomId = roomId;
      }

      public int getUserState() {
            return UserState;
      }

      public void setUserState(int userState) {
            UserState = userState;
      }

}
