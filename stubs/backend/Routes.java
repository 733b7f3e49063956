// Stands in for the app's backend server (not rebuilt here): the table of paths it answers and the
// MockWebServer dispatcher that looks a request up in it.
package backend;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Paths are kept without their leading and trailing slashes ("user/getOne"). A request is looked
 * up by its whole path first and then without its leading segments, so the app's base URLs may
 * carry a prefix of their own ("/api/user/getOne/" finds "user/getOne"). A path ending in "/*"
 * answers everything under it ("h5/img/*"), when no exact path matched. Requests are answered one
 * at a time, so handlers may read and change the store freely.
 */
public final class Routes extends Dispatcher {

    /** Answers one request. */
    public interface Route {
        MockResponse answer(Call call) throws Exception;
    }

    /** Answers one request of a known user; the table answers 5001 when the token names nobody. */
    public interface UserRoute {
        MockResponse answer(Call call, Store.User user) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;

    Routes(Store store) {
        this.store = store;
    }

    /** Returns the route it replaces (null if none), so that a test may put it back. */
    public Route on(String path, Route route) {
        return routes.put(trim(path), route);
    }

    public void onUser(String path, UserRoute route) {
        on(path, call -> {
            Store.User user = call.user();
            return user == null ? call.fail(Codes.LOGIN_FIRST) : route.answer(call, user);
        });
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = trim(request.getRequestUrl().encodedPath());
        List<String> segments = Arrays.asList(path.split("/"));
        String key = null;
        for (int i = 0; i < segments.size() && key == null; i++) {
            key = known(String.join("/", segments.subList(i, segments.size())));
        }
        for (int i = 0; i < segments.size() && key == null; i++) {
            for (int end = segments.size() - 1; end > i && key == null; end--) {
                key = known(String.join("/", segments.subList(i, end)) + "/*");
            }
        }
        if (key == null) {
            return new MockResponse().setResponseCode(404).setBody("no route for /" + path);
        }
        synchronized (store) {
            try {
                Call call = new Call(request, store, key);
                store.requests.add(call);
                return routes.get(key).answer(call);
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
    }

    private String known(String key) {
        return routes.containsKey(key) ? key : null;
    }

    private static String trim(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }
}
