/*
 * Holds one static, publicly assignable red-point cleaner view reference.
 */
package basic.common.controller;

import basic.common.widget.view.CusRedPointCleanerView;

public class RedPointHolder {

    public static CusRedPointCleanerView redPointCleanerView;

}
