/*
 * Two-level result: UserAttrList holds one AttrListBean per user asked about, and each bean's own
 * UserAttrList holds typed attribute entries. The getters return the stored lists without copying.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /account/queryuserattr: one attribute list per asked user.
 */
public class QueryUserAttrResponse {
    public List<AttrListBean> UserAttrList;

    public List<AttrListBean> getUserAttrList() {
        return UserAttrList;
    }

    /**
     * The inner list has the same field name, UserAttrList, as the outer one, so the two are told
     * apart only by their element types.
     */
    public static class AttrListBean {
        public List<UserAttrListBean> UserAttrList;

        public List<UserAttrListBean> getUserAttrList() {
            return UserAttrList;
        }

        /**
         * One attribute keyed by AttrType, with an int slot and a string slot; both slots exist on
         * every entry.
         */
        public static class UserAttrListBean {
            public int AttrType;
            public int ValueInt;
            public String ValueString;

            public int getAttrType() {
                return AttrType;
            }

            public int getValueInt() {
                return ValueInt;
            }

            public String getValueString() {
                return ValueString;
            }
        }
    }
}
