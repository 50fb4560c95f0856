package com.ixvalio.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the annotated methods of listener objects. A listener's class must carry the listener
 * annotation, and each method annotated with one of the allowed method annotations must take
 * exactly the parameter type paired with it.
 *
 * @param <T> the type of what the listeners are invoked with
 */
public class NotifierUtils<T> {

    private final Class<? extends Annotation> listenerAnnotation;
    private final Map<Class<? extends Annotation>, Class<?>> parameterTypes;

    /**
     * @param listenerAnnotation the annotation a listener's class must carry
     * @param parameterTypes the parameter type each allowed method annotation requires
     */
    public NotifierUtils(Class<? extends Annotation> listenerAnnotation,
            Map<Class<? extends Annotation>, Class<?>> parameterTypes) {
        this.listenerAnnotation = listenerAnnotation;
        this.parameterTypes = Map.copyOf(parameterTypes);
    }

    /**
     * Checks a listener and collects its annotated methods (declared in its class or superclasses,
     * of any access).
     *
     * @param listener the listener object
     * @return for each annotation the listener uses, a new mutable list of its invocations
     * @throws IllegalArgumentException if the class lacks the listener annotation, or a method does
     *         not take exactly its annotation's type
     */
    public Map<Class<? extends Annotation>, List<ListenerInvokation<T>>> validate(Object listener) {
        Class<?> type = listener.getClass();
        if (!type.isAnnotationPresent(listenerAnnotation))
            throw new IllegalArgumentException(type.getName() + " is not annotated with @"
                    + listenerAnnotation.getSimpleName());
        Map<Class<? extends Annotation>, List<ListenerInvokation<T>>> result = new HashMap<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // an overridden method counts once, as its most derived declaration
                if (method.isBridge() || !seen.add(method.getName() + Arrays.toString(method.getParameterTypes())))
                    continue;
                for (Annotation annotation : method.getAnnotations()) {
                    Class<?> expected = parameterTypes.get(annotation.annotationType());
                    if (expected == null)
                        continue;
                    Class<?>[] parameters = method.getParameterTypes();
                    if (parameters.length != 1 || parameters[0] != expected)
                        throw new IllegalArgumentException(type.getName() + "." + method.getName() + " is annotated with @"
                                + annotation.annotationType().getSimpleName() + " but does not take exactly one "
                                + expected.getSimpleName());
                    method.setAccessible(true);
                    result.computeIfAbsent(annotation.annotationType(), k -> new CopyOnWriteArrayList<>())
                            .add(new ListenerInvokation<>(listener, method));
                }
            }
        }
        return result;
    }

    /**
     * Removes every invocation of a listener from a map built from {@link #validate} results, in
     * place.
     *
     * @param listener the listener object
     * @param invocations the map to edit
     */
    public void removeFromMap(Object listener, Map<Class<? extends Annotation>, List<ListenerInvokation<T>>> invocations) {
        for (List<ListenerInvokation<T>> list : invocations.values())
            list.removeIf(invocation -> invocation.listener == listener);
    }

    /**
     * One annotated method of one listener object.
     *
     * @param <T> the type of what the method is invoked with
     */
    public static class ListenerInvokation<T> {

        private final Object listener;
        private final Method method;

        ListenerInvokation(Object listener, Method method) {
            this.listener = listener;
            this.method = method;
        }

        /**
         * Calls the method with the argument.
         *
         * @param argument the argument
         * @throws Exception what the method throws
         */
        public void invoke(T argument) throws Exception {
            try {
                method.invoke(listener, argument);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Exception)
                    throw (Exception) e.getCause();
                if (e.getCause() instanceof Error)
                    throw (Error) e.getCause();
                throw e;
            }
        }

        @Override
        public String toString() {
            return method.getDeclaringClass().getSimpleName() + "." + method.getName() + " of " + listener;
        }
    }
}
