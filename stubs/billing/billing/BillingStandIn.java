// Stand-in for the app store's billing service, which is not rebuilt here. Every purchase answers
// unpaid; nothing in the app can make it answer otherwise.
package billing;

public class BillingStandIn {
    public boolean purchase(String sku) {
        return false;
    }
}
