/*
 * A one-item SKU list, holding just the ads-free product, handed to billing setup.
 */
package app.util;

import java.util.ArrayList;

public class AdsFreeSkuList extends ArrayList<String> {

	public AdsFreeSkuList(BillingManager manager) {
		super();

		this.add("verbos_ads_free");
	}
}
