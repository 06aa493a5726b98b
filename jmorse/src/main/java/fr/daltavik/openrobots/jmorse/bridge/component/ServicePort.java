/*
 * Runs service calls for one named component over the "request" and "reply" children of that
 * component's port. Each request takes a fresh id from a shared counter, records which service it
 * was for, and writes the inputs, encoded as a JSON string, inside a Request message. Replies are
 * read as BadReply, whose reply field is still JSON text; toReply decodes it into a typed Reply. A
 * caller either takes the next reply straight after sending, or attaches an actor that receives
 * replies as Events, filtered by service through the recorded ids.
 */
package fr.daltavik.openrobots.jmorse.bridge.component;

import fj.control.parallel.Actor;

import fr.daltavik.openrobots.jyarp.Callback;
import fr.daltavik.openrobots.jyarp.YarpPort;
import fr.daltavik.openrobots.jyarp.exceptions.YarpConnectorException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ServicePort extends ComponentPort {

    /**
     * Component name copied into every Request; the base port is already narrowed to this
     * component's child by the constructor.
     */
    private final String component;
    /**
     * Shared by every service of this port, starting at 1: a goto then a stop get ids 1 and 2;
     * getAndIncrement keeps concurrent ids distinct.
     */
    private final AtomicInteger id = new AtomicInteger(1);
    /**
     * The service of each request id, so that events can be told apart by service.
     */
    private final Map<Integer, String> services = new ConcurrentHashMap<Integer, String>();
    
    public ServicePort(YarpPort port, String component) {
        super(port.child(component));
        this.component = component;
    }
    
    /**
     * Message written on the "request" port; params carries the inputs as one JSON string, e.g.
     * "[1.0,2.0,0.0,2.0]" for four doubles.
     */
    public static class Request<O> {
        
        
        private final int id;
        private final String component;
        private final String service;
        private final String params;
        
        @JsonCreator
        public Request(@JsonProperty("id") int id,
                @JsonProperty("component") String component,
                @JsonProperty("service") String service,
                @JsonProperty("params") String params) {
            this.id = id;
            this.component = component;
            this.service = service;
            this.params = params;
        }
        
        public int getId() {
            return id;
        }
        
        public String getComponent() {
            return component;
        }
        
        public String getService() {
            return service;
        }
        
        public String getParams() {
            return params;
        }
    }
    
    /**
     * The send side on the "request" child is opened once here and reused by every call of the
     * returned object.
     */
    public <I> RequestComponent<I> getRequestComponent(final String service, TypeReference<I> clazzI) {
        final SendComponent<Request<I>> sendComponent = getSendComponent(port.child("request"),
                new TypeReference<Request<I>>() {});
        return new RequestComponent<I>() {
            
            @Override
            public int request(I[] sources) {
                final int ret = id.getAndIncrement();
                // Recorded before sending, so a reply that comes back quickly can already be
                // matched to its service by an event handler.
                services.put(ret, service);
                try {
                    sendComponent.send(new Request<I>(ret, component, service, 
                            new ObjectMapper().writeValueAsString(sources)));
                } catch (JsonGenerationException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        };
    }
    
    /**
     * Reply as read from the "reply" port, with its payload still JSON text for toReply to decode.
     */
    public static class BadReply<O> {


        private final int id;
        private final String status;
        private final String reply;
        
        @JsonCreator
        public BadReply(@JsonProperty("id") int id,
                    @JsonProperty("status") String status,
                    @JsonProperty("reply") String reply) {
            this.id = id;
            this.status = status;
            this.reply = reply;
        }
        
        public int getId() {
            return id;
        }
        
        public String getStatus() {
            return status;
        }
        
        public String getReply() {
            return reply;
        }
        
        /**
         * Parses the reply text with a new ObjectMapper into O, keeping id and status; any parse
         * or I/O error is printed and the result is null.
         */
        public Reply<O> toReply(TypeReference<O> clazzO) {
            try {
                return new Reply<O>(getId(), getStatus(), new ObjectMapper().readValue(
                        getReply(), clazzO));
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    
    /**
     * Decoded reply; id and status come unchanged from the BadReply it was built from.
     */
    public static class Reply<O> {

        private final int id;
        private final String status;
        private final O reply;
     
        @JsonCreator
        public Reply(@JsonProperty("id") int id,
                     @JsonProperty("status") String status,
                     @JsonProperty("reply") O reply) {
            this.id = id;
            this.status = status;
            this.reply = reply;
        }
        
        public int getId() {
            return id;
        }
        
        public String getStatus() {
            return status;
        }
        
        public O getReply() {
            return reply;
        }
        
    }
    
    /**
     * Both the request sender and the reader on the "reply" child are opened once here. Each call
     * sends, then decodes with clazzO the next reply read from the port, whatever its id; a failed
     * decode returns null.
     */
    public <I, O> RequestReplyComponent<I, O> getRequestReplyComponent(String service,
            TypeReference<I> clazzI, final TypeReference<O> clazzO) {
        
        final RequestComponent<I> request = getRequestComponent(service, clazzI);
        final ReceiveComponent<BadReply<O>> reply = getReceiveComponent(port.child("reply"),
                new TypeReference<BadReply<O>>() {});
        
        return new RequestReplyComponent<I, O>() {

            @Override
            public Reply<O> request(I[] sources) {
                request.request(sources);
                return reply.receive().toReply(clazzO);
            }
        };
    }
    
    /**
     * Reply passed to event actors, with content holding the reply payload as raw text.
     */
    public static class Event {
        public final int id;
        public final String status;
        public final String content;

        public Event(int id, String status, String content) {
            super();
            this.id = id;
            this.status = status;
            this.content = content;
        }   
    }
    
    /**
     * Fetches the "reply" child's callback and attaches the handler right away; the returned
     * EventComponent only switches that callback on and off.
     */
    public <O> EventComponent<Event> getEventComponent(final Actor<Event> actor, final String service) {
        
        try {
            final Callback callback = port.child("reply").getCallback();
            // Replies are read as BadReply<String>, so content keeps the raw text; an id this port
            // never sent gets null from the map, which never equals the service name.
            callback.attach(new Callback.CallbackHandler<BadReply<String>>() {
              
                @Override
                public void handle(BadReply<String> reply) {
                    // Only replies to this port's requests for the given service are passed on.
                    if (service.equals(services.get(reply.getId())))
                        actor.act(new Event(reply.getId(), reply.getStatus(), reply.getReply()));
                }

            }, new TypeReference<BadReply<String>>() {});
            
            return new EventComponent<Event>() {

                @Override
                public void disable() {
                    callback.disable();
                }

                @Override
                public void enable() {
                    callback.enable();
                }
            };
        } catch (YarpConnectorException e) { throw new RuntimeException(e); }
    }

}
