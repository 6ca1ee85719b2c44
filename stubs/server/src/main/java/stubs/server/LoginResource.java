// Stand-in for the game's server: the login resource (sign up, log in, social accounts, password reset, link, devices, profile, logout).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Pattern;

import stubs.server.ServerState.Session;
import stubs.server.ServerState.User;

/**
 * Answers the paths of the app's login clients (LoginClient, HttpsLoginClient,
 * HttpsCookieLoginClient). Error codes are the ones the app's LoginException maps.
 */
public class LoginResource {

    static final int ERROR_USERNAME_ALREADY_REGISTERED = 201;
    static final int ERROR_INVALID_EMAIL = 211;
    static final int ERROR_INVALID_USER = 212;
    static final int ERROR_INVALID_PASSWORD = 213;
    static final int ERROR_ALREADY_LINKED = 601;
    static final int ERROR_HAS_PASS = 602;
    static final int ERROR_NO_PASS = 603;
    static final int ERROR_WRONG_PASS = 604;
    static final int ERROR_WRONG_ACCESS_TOKEN = 607;
    static final int ERROR_EMAIL_NO_LINK = 608;
    static final int ERROR_EMAIL_ALREADY_LINK = 609;
    static final int ERROR_PASSWORD_RESET_RECENTLY = 610;

    static final long RESET_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final ServerState state;

    public LoginResource(ServerState state) {
        this.state = state;
    }

    public void register(List<Route> routes) {
        routes.add(new Route("POST", "/login", this::login));
        routes.add(new Route("POST", "/users", this::createUser));
        routes.add(new Route("GET", "/users", this::search));
        routes.add(new Route("POST", "/social-login", this::socialLogin));
        routes.add(new Route("POST", "/social-users", this::socialUsers));
        routes.add(new Route("POST", "/reset-password", this::resetPassword));
        routes.add(new Route("POST", "/users/{userId}/social-check", this::checkSocialAccount));
        routes.add(new Route("DELETE", "/users/{userId}/social/{network}", this::socialUnlink));
        routes.add(new Route("POST", "/users/{userId}/social", this::socialLink));
        routes.add(new Route("PUT", "/users/{userId}/devices", this::registerDevice));
        routes.add(new Route("PUT", "/users/{userId}", this::updateProfile));
        routes.add(new Route("POST", "/users/{userId}/link", this::linkGuestAccount));
        routes.add(new Route("POST", "/users/{userId}/logout", this::logout));
    }

    // ---- helpers shared by the handlers ----

    /**
     * The user of the session cookie, which must be the user of the path; else 403, which makes
     * the app log in again.
     */
    User authenticate(Request request) throws ApiError {
        Session session = state.sessionOfCookie(request.cookie);
        if (session == null || session.userId != request.longVar("userId")) {
            throw ApiError.forbidden();
        }
        return state.userById(session.userId);
    }

    static JsonObject toJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("email", user.email);
        json.addProperty("username", user.username);
        json.addProperty("has_pass", user.hasPass());
        json.addProperty("photo_url", user.photoUrl);
        json.addProperty("facebook_id", user.facebookId);
        json.addProperty("facebook_name", user.facebookName);
        json.addProperty("fb_show_name", user.fbShowName);
        json.addProperty("fb_show_picture", user.fbShowPicture);
        json.addProperty("gender", user.gender);
        if (user.birthdate != null) {
            json.add("birthdate", user.birthdate);
        }
        json.addProperty("nationality", user.nationality);
        json.addProperty("is_app_user", true);
        return json;
    }

    private Response signedIn(User user, JsonObject device) {
        Session session = state.openSession(user, deviceKey(device));
        return Response.ok(toJson(user)).header("Set-Cookie", session.cookie() + "; Path=/; HttpOnly");
    }

    private static String deviceKey(JsonObject device) {
        String id = Request.string(device, "device_id");
        return id != null ? id : Request.string(device, "installation_id");
    }

    private static void checkEmail(String email) throws ApiError {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            throw ApiError.badRequest(ERROR_INVALID_EMAIL, "Invalid e-mail");
        }
    }

    private static void copyProfile(JsonObject info, User user) {
        if (info.has("gender") && !info.get("gender").isJsonNull()) {
            user.gender = info.get("gender").getAsString();
        }
        if (info.has("birthdate") && !info.get("birthdate").isJsonNull()) {
            user.birthdate = info.get("birthdate");
        }
        if (info.has("nationality") && !info.get("nationality").isJsonNull()) {
            user.nationality = info.get("nationality").getAsString();
        }
        if (info.has("language") && !info.get("language").isJsonNull()) {
            user.language = info.get("language").getAsString();
        }
    }

    // ---- handlers ----

    /**
     * Logs in by e-mail (or username). With a password it must match; without one the device must
     * be one the user signed in from, unless the account has no password.
     */
    Response login(Request request) throws ApiError {
        JsonObject info = request.json();
        String email = Request.string(info, "email");
        String username = Request.string(info, "username");
        String password = Request.string(info, "password");
        JsonObject device = Request.object(info, "user_device");

        synchronized (state) {
            User user;
            if (email != null) {
                if (Request.bool(info, "validate_domain")) {
                    checkEmail(email);
                }
                user = state.userByEmail(email);
            } else {
                user = state.userByUsername(username);
            }
            if (user == null) {
                throw ApiError.badRequest(ERROR_INVALID_USER, "No user with this e-mail");
            }
            if (password != null) {
                if (!user.hasPass()) {
                    throw ApiError.badRequest(ERROR_NO_PASS, "This account has no password");
                }
                if (!user.password.equals(password)) {
                    throw ApiError.badRequest(ERROR_WRONG_PASS, "Wrong password");
                }
            } else if (user.hasPass() && !user.devices.contains(deviceKey(device))) {
                throw ApiError.badRequest(ERROR_HAS_PASS, "This account has a password");
            }
            copyProfile(info, user);
            return signedIn(user, device);
        }
    }

    /**
     * Signs up with an e-mail; the username is made from it when asked to autogenerate.
     */
    Response createUser(Request request) throws ApiError {
        JsonObject info = request.json();
        String email = Request.string(info, "email");
        String username = Request.string(info, "username");
        JsonObject device = Request.object(info, "user_device");

        synchronized (state) {
            if (email != null) {
                checkEmail(email);
                if (state.userByEmail(email) != null) {
                    throw ApiError.badRequest(ERROR_USERNAME_ALREADY_REGISTERED, "E-mail already registered");
                }
            }
            if (username == null || Request.bool(info, "autogenerate_username")) {
                username = state.freeUsername(email != null ? email.substring(0, email.indexOf('@')) : username);
            } else if (state.userByUsername(username) != null) {
                throw ApiError.badRequest(ERROR_USERNAME_ALREADY_REGISTERED, "Username already registered");
            }
            User user = state.createUser();
            user.email = email == null ? null : email.trim();
            user.username = username;
            String password = Request.string(info, "password");
            if (password != null) {
                user.password = password;
            }
            copyProfile(info, user);
            return signedIn(user, device);
        }
    }

    Response search(Request request) throws ApiError {
        JsonArray list = new JsonArray();
        synchronized (state) {
            String email = request.query.get("email");
            String username = request.query.get("username");
            User user = email != null ? state.userByEmail(email) : state.userByUsername(username);
            if (user != null) {
                list.add(toJson(user));
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return Response.ok(result);
    }

    /**
     * Logs in with a social account, creating the player the first time. The sign-in service itself
     * is not rebuilt: any non-empty token is taken as valid. A new account whose e-mail already
     * belongs to another player must be linked to it instead (609).
     */
    Response socialLogin(Request request) throws ApiError {
        JsonObject account = request.json();
        JsonObject info = Request.object(account, "user_info");
        synchronized (state) {
            User user = checkSocialAccount(account);
            if (user == null) {
                String email = Request.string(info, "email");
                if (email != null && state.userByEmail(email) != null) {
                    throw ApiError.badRequest(ERROR_EMAIL_ALREADY_LINK, "E-mail already used by another account");
                }
                user = newSocialUser(account, info);
            }
            return signedIn(user, Request.object(info, "user_device"));
        }
    }

    /**
     * Signs up with a social account (and optionally an e-mail and password).
     */
    Response socialUsers(Request request) throws ApiError {
        JsonObject account = request.json();
        JsonObject info = Request.object(account, "user_info");
        synchronized (state) {
            if (checkSocialAccount(account) != null) {
                throw ApiError.badRequest(ERROR_ALREADY_LINKED, "Social account already linked");
            }
            String email = Request.string(info, "email");
            if (email != null) {
                checkEmail(email);
                if (state.userByEmail(email) != null) {
                    throw ApiError.badRequest(ERROR_EMAIL_ALREADY_LINK, "E-mail already used by another account");
                }
            }
            User user = newSocialUser(account, info);
            user.email = email;
            user.password = Request.string(info, "password");
            return signedIn(user, Request.object(info, "user_device"));
        }
    }

    private User checkSocialAccount(JsonObject account) throws ApiError {
        String uid = Request.string(account, "uid");
        String token = Request.string(account, "secret_token");
        if (uid == null || token == null || token.isEmpty()) {
            throw ApiError.badRequest(ERROR_WRONG_ACCESS_TOKEN, "Missing social account token");
        }
        return state.userBySocialAccount(Request.string(account, "network"), uid);
    }

    private User newSocialUser(JsonObject account, JsonObject info) {
        User user = state.createUser();
        String name = Request.string(account, "name");
        user.username = state.freeUsername(name);
        linkSocial(user, account);
        copyProfile(info == null ? new JsonObject() : info, user);
        return user;
    }

    private static void linkSocial(User user, JsonObject account) {
        String network = ServerState.normalize(Request.string(account, "network"));
        String uid = Request.string(account, "uid");
        user.socialAccounts.put(network, uid);
        if ("facebook".equals(network)) {
            user.facebookId = uid;
            user.facebookName = Request.string(account, "name");
        }
    }

    /**
     * Records a reset request for the e-mail (the stand-in sends no mail); at most one a day.
     */
    Response resetPassword(Request request) throws ApiError {
        String email = Request.string(request.json(), "email");
        synchronized (state) {
            checkEmail(email);
            User user = state.userByEmail(email);
            if (user == null) {
                throw ApiError.badRequest(ERROR_INVALID_USER, "No user with this e-mail");
            }
            long now = System.currentTimeMillis();
            if (now - user.lastPasswordReset < RESET_INTERVAL_MS) {
                throw ApiError.badRequest(ERROR_PASSWORD_RESET_RECENTLY, "Password reset recently");
            }
            user.lastPasswordReset = now;
            user.passwordResets++;
        }
        return Response.empty();
    }

    /**
     * The player that owns the social account.
     */
    Response checkSocialAccount(Request request) throws ApiError {
        authenticate(request);
        synchronized (state) {
            User owner = checkSocialAccount(request.json());
            if (owner == null) {
                throw ApiError.badRequest(ERROR_EMAIL_NO_LINK, "Social account not linked");
            }
            return Response.ok(toJson(owner));
        }
    }

    Response socialUnlink(Request request) throws ApiError {
        User user = authenticate(request);
        synchronized (state) {
            String network = ServerState.normalize(request.var("network"));
            user.socialAccounts.remove(network);
            if ("facebook".equals(network)) {
                user.facebookId = null;
                user.facebookName = null;
            }
        }
        return Response.empty();
    }

    /**
     * Links a social account to the signed-in player. An account linked to another player moves
     * only when "keep" is asked.
     */
    Response socialLink(Request request) throws ApiError {
        User user = authenticate(request);
        JsonObject account = request.json();
        synchronized (state) {
            User owner = checkSocialAccount(account);
            if (owner != null && owner != user) {
                if (!"true".equals(request.query.get("keep"))) {
                    throw ApiError.badRequest(ERROR_ALREADY_LINKED, "Social account linked to another player");
                }
                String network = ServerState.normalize(Request.string(account, "network"));
                owner.socialAccounts.remove(network);
                if ("facebook".equals(network)) {
                    owner.facebookId = null;
                    owner.facebookName = null;
                }
            }
            linkSocial(user, account);
            return Response.ok(toJson(user));
        }
    }

    Response registerDevice(Request request) throws ApiError {
        User user = authenticate(request);
        JsonObject device = request.json();
        synchronized (state) {
            String key = deviceKey(device);
            if (key != null) {
                user.devices.add(key);
                String notificationId = Request.string(device, "notification_id");
                if (notificationId != null) {
                    user.notificationIds.put(key, notificationId);
                }
            }
        }
        return Response.empty();
    }

    /**
     * Changes the username, the password, the e-mail and the profile data sent.
     */
    Response updateProfile(Request request) throws ApiError {
        User user = authenticate(request);
        JsonObject info = request.json();
        synchronized (state) {
            String username = Request.string(info, "username");
            if (username != null && !username.equalsIgnoreCase(user.username)) {
                if (state.userByUsername(username) != null) {
                    throw ApiError.badRequest(ERROR_USERNAME_ALREADY_REGISTERED, "Username already registered");
                }
                user.username = username;
            }
            String email = Request.string(info, "email");
            if (email != null && !email.equalsIgnoreCase(user.email)) {
                checkEmail(email);
                if (state.userByEmail(email) != null) {
                    throw ApiError.badRequest(ERROR_USERNAME_ALREADY_REGISTERED, "E-mail already registered");
                }
                user.email = email;
            }
            String newPassword = Request.string(info, "new_password");
            if (newPassword != null) {
                if (newPassword.length() < 6) {
                    throw ApiError.badRequest(ERROR_INVALID_PASSWORD, "Password too short");
                }
                user.password = newPassword;
            }
            copyProfile(info, user);
        }
        return Response.empty();
    }

    /**
     * Gives the signed-in (guest) player an e-mail and password, and a new session.
     */
    Response linkGuestAccount(Request request) throws ApiError {
        User user = authenticate(request);
        JsonObject info = request.json();
        synchronized (state) {
            String email = Request.string(info, "email");
            String password = Request.string(info, "password");
            checkEmail(email);
            User owner = state.userByEmail(email);
            if (owner != null && owner != user) {
                throw ApiError.badRequest(ERROR_EMAIL_ALREADY_LINK, "E-mail already used by another account");
            }
            if (password == null || password.length() < 6) {
                throw ApiError.badRequest(ERROR_INVALID_PASSWORD, "Password too short");
            }
            user.email = email;
            user.password = password;
            Session old = state.sessionOfCookie(request.cookie);
            state.sessions.remove(old.token);
            Session session = state.openSession(user, old.device);
            return Response.ok(toJson(user)).header("Set-Cookie", session.cookie() + "; Path=/; HttpOnly");
        }
    }

    Response logout(Request request) throws ApiError {
        authenticate(request);
        state.closeSession(state.sessionOfCookie(request.cookie));
        return Response.empty();
    }
}
