/*
 * Holds one configuration entry from the server: an ID, a type, a data type, and an integer value
 * or a string value.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class GlobalConfigInfo {
    /**
     * A new instance starts with DataType 3, ValueInt 4, ConfigId 1, ConfigType 2 and ValueString
     * null until the setters replace them.
     */
    public int DataType = 3;
    public int ValueInt = 4;
    public String ValueString;
    public int ConfigId = 1;
    public int ConfigType = 2;

    public int getConfigId() {
        return ConfigId;
    }

    public int getConfigType() {
        return ConfigType;
    }

    public int getDataType() {
        return DataType;
    }

    public int getValueInt() {
        return ValueInt;
    }

    public String getValueString() {
        return ValueString;
    }

    public void setConfigId(int configId) {
        ConfigId = configId;
    }

    public void setConfigType(int configType) {
        ConfigType = configType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public void setValueInt(int valueInt) {
        ValueInt = valueInt;
    }

    public void setValueString(String valueString) {
        ValueString = valueString;
    }


}
