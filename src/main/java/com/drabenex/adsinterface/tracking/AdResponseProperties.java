/*
 * Instances are built only through Builder. noFill defaults to false and causalEvent to null.
 * build copies the builder's four fields into final fields, so later builder calls leave
 * already-built objects unchanged.
 */
package com.drabenex.adsinterface.tracking;

/**
 * What came back for a request: the network that served it, whether it was a no-fill and the
 * event ("load", "impression") that caused a failure.
 */
public class AdResponseProperties {

    private final AdRequestProperties request;
    private final String network;
    private final boolean noFill;
    private final String causalEvent;

    private AdResponseProperties(Builder builder) {
        this.request = builder.request;
        this.network = builder.network;
        this.noFill = builder.noFill;
        this.causalEvent = builder.causalEvent;
    }

    public static Builder builder(AdRequestProperties request) {
        // Names the network after the request's mediator: a request whose mediator is "mediatorA"
        // yields network "mediatorA". The request needs a non-null mediator configuration.
        return new Builder(request, request.getMediatorConfiguration().getMediator());
    }

    /**
     * Used when the serving network differs from the mediator, which is recorded only through the
     * request.
     */
    public static Builder builder(AdRequestProperties request, String network) {
        return new Builder(request, network);
    }

    public AdRequestProperties getRequest() {
        return request;
    }

    public String getNetwork() {
        return network;
    }

    public boolean isNoFill() {
        return noFill;
    }

    public String getCausalEvent() {
        return causalEvent;
    }

    public static class Builder {
        private final AdRequestProperties request;
        private final String network;
        private boolean noFill;
        private String causalEvent;

        private Builder(AdRequestProperties request, String network) {
            this.request = request;
            this.network = network;
        }

        /**
         * Only sets the flag; nothing on the builder clears it again.
         */
        public Builder noFill() {
            noFill = true;
            return this;
        }

        public Builder causalEvent(String causalEvent) {
            this.causalEvent = causalEvent;
            return this;
        }

        public AdResponseProperties build() {
            return new AdResponseProperties(this);
        }
    }
}
