// Stand-in for the game's server: the products on sale, the feature flags and the receipt check; it confirms only receipts signed by a store whose key it holds (none: no store stands behind it).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

/**
 * Answers the app's ShopClient and its products and features services: GET /products lists the
 * coin packs and the validator subscription; GET /features the feature flags; POST
 * /users/{userId}/post-purchase credits a coin pack's coins for a receipt that the store signed
 * (GameStore.storeKey); with no store key, as the billing stand-ins sell nothing, it refuses all.
 */
public class ShopResource {

    public static final int ERROR_PURCHASE_NOT_VERIFIED = 7;

    public static final String SUBSCRIPTION_ID = "com.drabenex.apalabrados.unlimitedvalidatorsubscription";

    /** product id, name, type, coins, price in dollars. */
    private static final Object[][] PRODUCTS = {
            {"coins_pack_1", "coins_100", "COIN_ITEM", 100, 0.99f},
            {"coins_pack_2", "coins_250", "COIN_ITEM", 250, 1.99f},
            {"coins_pack_3", "coins_600", "COIN_ITEM", 600, 4.99f},
            {"coins_pack_4", "coins_1300", "COIN_ITEM", 1300, 9.99f},
            {SUBSCRIPTION_ID, "monthly_validator_item", "APP_ITEM", 0, 2.99f},
    };

    /** Feature flags: name, enabled. */
    private static final Object[][] FEATURES = {
            {"monthly_validator_subscription", true},
    };

    private final ServerState state;

    public ShopResource(ServerState state) {
        this.state = state;
    }

    public void register(List<Route> routes) {
        routes.add(new Route("GET", "/products", this::products));
        routes.add(new Route("GET", "/features", this::features));
        // the validator subscription's repositories ask under the user's path
        routes.add(new Route("GET", "/users/{userId}/products", this::products));
        routes.add(new Route("GET", "/users/{userId}/features", this::features));
        routes.add(new Route("POST", "/users/{userId}/post-purchase", this::postPurchase));
    }

    Response products(Request request) {
        JsonArray list = new JsonArray();
        for (Object[] product : PRODUCTS) {
            JsonObject market = new JsonObject();
            market.addProperty("DEFAULT", (String) product[0]);
            market.addProperty("PRO", (String) product[0]);
            JsonObject ids = new JsonObject();
            ids.add("GOOGLEPLAY", market);
            ids.add("AMAZON", market.deepCopy());
            JsonObject discounts = new JsonObject();
            discounts.addProperty("GOOGLEPLAY", 0);
            JsonObject json = new JsonObject();
            json.add("product_ids", ids);
            json.add("discounts", discounts);
            json.addProperty("name", (String) product[1]);
            json.addProperty("type", (String) product[2]);
            json.addProperty("coins", (Integer) product[3]);
            json.addProperty("price", (Float) product[4]);
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return Response.ok(json);
    }

    Response features(Request request) {
        JsonArray list = new JsonArray();
        for (Object[] feature : FEATURES) {
            JsonObject json = new JsonObject();
            json.addProperty("name", (String) feature[0]);
            json.addProperty("enabled", (Boolean) feature[1]);
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("features", list);
        return Response.ok(json);
    }

    Response postPurchase(Request request) throws ApiError {
        synchronized (state) {
            ServerState.User user = GamesResource.authenticate(state, request);
            JsonObject body = request.json();
            String purchase = Request.string(body, "transaction_id");
            GameStore store = GameStore.of(state);
            if (purchase != null && signedByStore(store.storeKey, purchase, Request.string(body, "receipt"))) {
                String productId = Request.string(JsonParser.parseString(purchase).getAsJsonObject(), "productId");
                for (Object[] product : PRODUCTS) {
                    if (product[0].equals(productId)) {
                        store.setCoins(user.id, store.coins(user.id) + (Integer) product[3]);
                        JsonArray list = new JsonArray();
                        list.add(productId);
                        JsonObject json = new JsonObject();
                        json.add("list", list);
                        return Response.ok(json);
                    }
                }
            }
            throw ApiError.badRequest(ERROR_PURCHASE_NOT_VERIFIED, "The purchase could not be verified");
        }
    }

    /** Whether the receipt is the store's signature (Base64, SHA1withRSA as Play signs) of the purchase data. */
    private static boolean signedByStore(PublicKey key, String purchase, String receipt) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(receipt));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }
}
