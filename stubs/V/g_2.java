// Stand-in for the billing library's product details: an id and one offer.
package V;

public class g_2 {
    private final String productId;

    public g_2(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public Offer a() {
        return new Offer(productId + ":offer");
    }

    public static class Offer {
        public String a;

        public Offer(String token) {
            a = token;
        }
    }
}
