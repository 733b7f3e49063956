package basic.common.base;

/**
 * Common type of the presenters in the contracts (com.lanterel.hifun.contact).
 */
public interface BasePresenter {
}
