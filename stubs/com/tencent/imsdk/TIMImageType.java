// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * The sizes an image is offered in.
 */
public enum TIMImageType {
    Original,
    Thumb
}
