package com.lanterel.hifun.model.game;

/**
 * The WeChat Pay order that bank/payGameGoods/ answers with (GameService.payGameGoods). No present
 * caller reads a field of it.
 */
public class WxPay {
}
