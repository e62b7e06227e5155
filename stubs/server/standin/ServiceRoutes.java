/*
 * Stand-in routes: customer service, install and repair requests, address/phone changes and work
 * orders (see StandIn for what the stand-in is).
 */
package standin;

import com.google.gson.JsonObject;

class ServiceRoutes implements StandIn.Routes {

    @Override
    public StandIn.Reply answer(StandIn.Request r, JsonObject state) {
        return null;
    }
}
