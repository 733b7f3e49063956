/*
 * Declares the three send states a message can be shown in.
 */
package basic.common.TIM.viewfeatures;

public interface MessageView {

    public enum Status {
        NORMAL,
        SENDING,
        ERROR
    }
}
