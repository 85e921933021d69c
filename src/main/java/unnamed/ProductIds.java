package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The premium products sold in the app: the one-month pass is a one-time product, the three and
 * six months are subscriptions (the ids PremiumHandler.launchPurchase buys).
 */
public class ProductIds {

	public static final List<String> oneTimeProductIds = Collections.unmodifiableList(Arrays.asList(
			"firmeapp_in_app_billing_30_days_premium_march_2017_2"));

	public static final List<String> subscriptionProductIds = Collections.unmodifiableList(Arrays.asList(
			"firmeapp_in_app_billing_3_months_subscription_march_2017_2",
			"firmeapp_in_app_billing_6_months_subscription_march_2017_2"));

	public static final List<String> allProductIds;

	static {
		List<String> all = new ArrayList<>(oneTimeProductIds);
		all.addAll(subscriptionProductIds);
		allProductIds = Collections.unmodifiableList(all);
	}
}
