/*
 * Holds the details of one APK download: its URL, title, description and the space needed to
 * install it. It is Serializable, so an instance can be handed between components, for example as
 * an extra.
 */
package basic.common.update;

import java.io.Serializable;

public class ApkDownLoad implements Serializable {
    private static final long serialVersionUID = 7100043009334630075L;

    private String desc;
    private String title;
    private String downLoadUrl;
    //安装应用所需要的空间 不是 apk包的大小  占位大小
    private long minSpaceRequiredToInstall;

    public ApkDownLoad(String url, String title, String desc){
        this.downLoadUrl = url;
        this.title = title;
        this.desc = desc;
        // Every new instance starts with a space requirement of 30. Callers who need another value
        // must call setMinSpaceRequiredToInstall after construction.
        this.minSpaceRequiredToInstall = 30;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getMinSpaceRequiredToInstall() {
        return minSpaceRequiredToInstall;
    }

    public void setMinSpaceRequiredToInstall(long minSpaceRequiredToInstall) {
        this.minSpaceRequiredToInstall = minSpaceRequiredToInstall;
    }
}
