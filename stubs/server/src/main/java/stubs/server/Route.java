// Stand-in for the game's server: one method and path pattern that a resource answers.
package stubs.server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A method plus a path pattern such as "/users/{userId}/devices"; each {name} matches one path
 * segment and is handed to the handler as a path variable.
 */
public class Route {

    public interface Handler {
        Response handle(Request request) throws ApiError;
    }

    final String method;
    final Pattern pattern;
    final String[] names;
    final Handler handler;

    public Route(String method, String path, Handler handler) {
        this.method = method;
        this.handler = handler;
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        java.util.List<String> found = new java.util.ArrayList<String>();
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            found.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        this.names = found.toArray(new String[0]);
        this.pattern = Pattern.compile(regex.toString());
    }
}
