/*
 * Parses a withdrawal status notification out of one "##"-separated text and exposes its fields.
 * Helpers turn the numeric parts into a two-decimal amount, millisecond times and an integer
 * failure code. The string constructor fills fields in order from the second segment onward, and
 * the setters can fill or overwrite them afterwards.
 */
package com.lanterel.hifun.model.message;

import basic.common.util.StringUtils;
import basic.common.util.DateUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 提现状态更改通知类型的消息定义
 */

public class CustomMessageWithdrawNotication implements Serializable {

    private static final long serialVersionUID = -2970440033683866136L;
    private String withdrawNum;
    private String status;
    private String applyTime;
    private String dealTime;
    private String orderNumber;
    private String failureReasons;
    private String place;
    private String audit;

    public CustomMessageWithdrawNotication() {
    }

    // 内容以"##"分隔，从第二段开始依次取各字段
    public CustomMessageWithdrawNotication(String content) {
        try {
            if (StringUtils.isNotEmpty(content)) {
                // split drops trailing empty strings, so a short message throws
                // ArrayIndexOutOfBoundsException, and the empty catch leaves that field and every
                // later one null. For example, "a##12.5##1" sets withdrawNum to 12.5 and status to
                // 1 and nothing more.
                String[] split = content.split("##");
                withdrawNum = split[1];
                status = split[2];
                applyTime = split[3];
                dealTime = split[4];
                orderNumber = split[5];
                failureReasons = split[6];
                place = split[7];
                audit = split[8];
            }
        } catch (Exception e) {
        }

    }

    /**
     * 提现金额（保留两位小数）
     *
     * @return
     */
    public String getWithdrawNum() {
        // Formats with the pattern 0.00, so "12.5" gives "12.50". There is no catch here, so a
        // null or non-numeric withdrawNum makes Double.parseDouble throw to the caller.
        return new DecimalFormat("0.00").format(Double.parseDouble(withdrawNum));
    }

    public void setWithdrawNum(String withdrawNum) {
        this.withdrawNum = withdrawNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 申请时间
     *
     * @return
     */
    public String getApplyTime() {
        return applyTime;
    }

    /**
     * 申请时间，解析失败时按0处理
     *
     * @return
     */
    public long getLongApplyTime() {
        // A null or malformed value becomes 0 before DateUtil.secondsToMillis is applied, so the
        // result is whatever that conversion gives for 0, not an error.
        long time;
        try {
            time = Long.parseLong(applyTime);
        } catch (Exception e) {
            e.printStackTrace();
            time = 0;
        }
        return DateUtil.secondsToMillis(time);
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * 处理时间
     *
     * @return
     */
    public String getDealTime() {
        return dealTime;
    }

    /**
     * 处理时间，解析失败时按0处理
     *
     * @return
     */
    public long getLongDealTime() {
        long time;
        try {
            // dealTime must hold a decimal long; a null or non-numeric value prints a stack trace
            // and is taken as 0 before the conversion.
            time = Long.parseLong(dealTime);
        } catch (Exception e) {
            e.printStackTrace();
            time = 0;
        }
        return DateUtil.secondsToMillis(time);
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * 失败原因
     *
     * @return
     */
    public String getFailureReasons() {
        return failureReasons;
    }

    public int getFailureCode() {
        int code;
        try {
            // An empty, null or non-numeric failureReasons prints a stack trace and returns 0, so
            // a parse failure cannot be told apart from a real code 0.
            code = Integer.parseInt(failureReasons);
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }
        return code;
    }

    public void setFailureReasons(String failureReasons) {
        this.failureReasons = failureReasons;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    @Override
    public String toString() {
        // Prints the raw stored strings, so withdrawNum appears without formatting and unset
        // fields appear as null.
        return "CustomMessageWithdrawNotication{" +
                "withdrawNum='" + withdrawNum + '\'' +
                ", status='" + status + '\'' +
                ", applyTime='" + applyTime + '\'' +
                ", dealTime='" + dealTime + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", failureReasons='" + failureReasons + '\'' +
                ", place='" + place + '\'' +
                ", audit='" + audit + '\'' +
                '}';
    }
}
