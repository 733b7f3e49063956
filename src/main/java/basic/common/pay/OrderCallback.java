package basic.common.pay;

import com.lanterel.hifun.model.game.OrderStatus;

/**
 * 充值回调
 */
public interface OrderCallback {
		/**
		 * 申请支付
		 */
		public void notifyPending(OrderStatus orderStatus);
		
		/**
		 * 支付完成
		 */
		public void notifyPaid(OrderStatus orderStatus);
		
		/**
		 * 支付发生错误
		 */
		public void notifyFailed(OrderStatus orderStatus);
	
}
