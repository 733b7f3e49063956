// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * Kinds of conversation: one-to-one (C2C, the peer is a user id), group, and system notices.
 */
public enum TIMConversationType {
    INVALID,
    C2C,
    Group,
    System
}
