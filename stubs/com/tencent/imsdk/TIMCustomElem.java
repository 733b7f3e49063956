// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * App-defined data (the app sends JSON in it) with a description.
 */
public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
