// Stand-in for the game's server: the products on sale, the feature flags and the receipt check; with no store behind it no receipt is genuine, so none is confirmed.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Answers the app's ShopClient and its products and features services: GET /products lists the
 * coin packs and the validator subscription; GET /features the feature flags; POST
 * /users/{userId}/post-purchase refuses every receipt (the billing stand-ins sell nothing).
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
            GamesResource.authenticate(state, request);
            throw ApiError.badRequest(ERROR_PURCHASE_NOT_VERIFIED, "The purchase could not be verified");
        }
    }
}
