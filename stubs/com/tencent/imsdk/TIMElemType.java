// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * Kinds of message element.
 */
public enum TIMElemType {
    Text,
    Face,
    Image,
    Sound,
    File,
    Custom
}
