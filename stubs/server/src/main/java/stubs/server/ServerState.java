// Stand-in for the game's server: everything it knows, kept in memory (users, sessions, devices, social accounts).
package stubs.server;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's data. Handlers of every resource share it; methods are synchronized on it.
 */
public class ServerState {

    /**
     * A registered player.
     */
    public static class User {
        public final long id;
        public String email;
        public String username;
        public String password;
        public String facebookId;
        public String facebookName;
        public boolean fbShowName = true;
        public boolean fbShowPicture = true;
        public String photoUrl;
        public String gender;
        public JsonElement birthdate;
        public String nationality;
        public String language;
        /** Devices (device or installation ids) this user has signed in from. */
        public final Set<String> devices = new LinkedHashSet<String>();
        /** Social accounts linked to this user: network -> uid. */
        public final Map<String, String> socialAccounts = new LinkedHashMap<String, String>();
        /** Push notification ids registered per device. */
        public final Map<String, String> notificationIds = new LinkedHashMap<String, String>();
        public long lastPasswordReset;
        public int passwordResets;

        User(long id) {
            this.id = id;
        }

        public boolean hasPass() {
            return password != null;
        }
    }

    /**
     * A signed-in session, named by the cookie the server handed out.
     */
    public static class Session {
        public final String token;
        public final long userId;
        public final String device;

        Session(String token, long userId, String device) {
            this.token = token;
            this.userId = userId;
            this.device = device;
        }

        public String cookie() {
            return ServerState.COOKIE_NAME + "=" + token;
        }
    }

    public static final String COOKIE_NAME = "sessionid";

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private long nextUserId = 1;

    public synchronized User createUser() {
        User user = new User(nextUserId++);
        users.put(user.id, user);
        return user;
    }

    public synchronized User userById(long id) {
        return users.get(id);
    }

    public synchronized User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByUsername(String username) {
        if (username == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.username != null && user.username.equalsIgnoreCase(username.trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userBySocialAccount(String network, String uid) {
        for (User user : users.values()) {
            if (uid != null && uid.equals(user.socialAccounts.get(normalize(network)))) {
                return user;
            }
        }
        return null;
    }

    /**
     * A free username made from the given base: letters and digits only, with a number added when
     * taken.
     */
    public synchronized String freeUsername(String base) {
        String clean = base == null ? "" : base.replaceAll("[^A-Za-z0-9_.]", "");
        if (clean.isEmpty()) {
            clean = "player";
        }
        String candidate = clean;
        for (int i = 2; userByUsername(candidate) != null; i++) {
            candidate = clean + i;
        }
        return candidate;
    }

    public synchronized Session openSession(User user, String device) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user.id, device);
        sessions.put(session.token, session);
        if (device != null) {
            user.devices.add(device);
        }
        return session;
    }

    public synchronized Session sessionOfCookie(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && COOKIE_NAME.equals(pair[0])) {
                return sessions.get(pair[1]);
            }
        }
        return null;
    }

    /**
     * Ends the session; the device it was opened from is no longer trusted, so logging in again
     * there needs the password (when the account has one).
     */
    public synchronized void closeSession(Session session) {
        sessions.remove(session.token);
        User user = users.get(session.userId);
        if (user != null && session.device != null) {
            user.devices.remove(session.device);
        }
    }

    public static String normalize(String network) {
        return network == null ? "" : network.toLowerCase(Locale.US);
    }
}
