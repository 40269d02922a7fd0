package com.ksyun.android.ddlive.ui.liveplayer.callback;

/**
 * Danmaku (barrage comment) display: DanmakuPresenter hands each queued item to a DanmakuDisplay
 * with the free slot it takes.
 */
public interface DanmakuCallbacks {

    interface DanmakuDisplay {
        /**
         * @param slot    the slot (0 or 1) the item takes until it is released
         * @param danmaku the item to show
         * @param channel the channel the presenter was made for
         */
        void showDanmaku(int slot, DanmakuAnimationListener danmaku, int channel);
    }

    /**
     * One danmaku item: the sender's avatar, name and the text sent.
     */
    class DanmakuAnimationListener {
        private final String iconUrl;
        private final String name;
        private final String message;
        private final int businessId;
        private final int openId;

        public DanmakuAnimationListener(String iconUrl, String name, String message, int businessId, int openId) {
            this.iconUrl = iconUrl;
            this.name = name;
            this.message = message;
            this.businessId = businessId;
            this.openId = openId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public int getBusinessId() {
            return businessId;
        }

        public int getOpenId() {
            return openId;
        }

        @Override
        public String toString() {
            return "Danmaku{name=" + name + ", message=" + message + ", openId=" + openId + "}";
        }
    }
}
