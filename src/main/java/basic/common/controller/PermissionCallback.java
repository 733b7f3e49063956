/*
 * Callback that receives the outcome of a permission request: its request code, the matched
 * PERMISSION constants and an ignore flag for each.
 */
package basic.common.controller;

public interface PermissionCallback extends IPermissionEnum
{
    /**
     * 请求权限结果之后的回调
     *
     * @param requestCode 请求权限时候的请求code
     */
    boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] pers, boolean[] isIgnore);
}
