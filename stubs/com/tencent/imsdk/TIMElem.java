// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * One part of a message; the subclasses are its kinds.
 */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
