package com.dorlavia.srmi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes proxies of a service interface whose calls travel over the transport.
 * <p>
 * A call is Java-serialized as: the protocol version (a byte), the interface's name, the method's
 * name, its parameter type names (String[]) and its arguments (Object[]). The answer is a boolean,
 * true when the call failed, then the result, or the Throwable that the call raised.
 */
public class ServiceProxyFactory {

    private final HttpTransport transport;
    private final byte version;

    public ServiceProxyFactory(HttpTransport transport, byte version) {
        this.transport = transport;
        this.version = version;
    }

    public Object create(final Class<?> service) {
        return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ObjectInputStream answer = new ObjectInputStream(new ByteArrayInputStream(transport.call(request(service, method, args))));
                boolean failed = answer.readBoolean();
                Object value = answer.readObject();
                if (failed) {
                    throw (Throwable) value;
                }
                return value;
            }
        });
    }

    private byte[] request(Class<?> service, Method method, Object[] args) throws IOException {
        Class<?>[] types = method.getParameterTypes();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = types[i].getName();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeByte(version);
        out.writeUTF(service.getName());
        out.writeUTF(method.getName());
        out.writeObject(typeNames);
        out.writeObject(args);
        out.close();
        return bytes.toByteArray();
    }
}
