/*
 * Declares the abstract contract for building serializers, with one factory method per kind of
 * value type (bean, array, collection, map, enum, reference, container and null) plus methods for
 * key and type serializers. Every method receives the SerializerProvider, the ValueType to handle
 * and a BeanProperty. All but the key and type factories also receive the SerializationConfig, and
 * each may throw MappingException. The nested BeanDescription exposes a bean's flags and its
 * properties, serializers, injectors and back references as iterables.
 */
package unnamed;

public abstract class SerializerFactory {

    /**
     * A shared zero-length array for places that need a Serializers array but have none, so no new
     * empty array has to be allocated.
     */
    public final static Serializers[] EMPTY_ARRAY = new Serializers[0];

    /**
     * Only the bean factory returns a serializer typed for Object; the others return
     * wildcard-typed serializers.
     */
    public abstract ValueSerializer<Object> createBeanSerializer(SerializerProvider prov, SerializationConfig config, ValueType type, BeanProperty beanProp) throws MappingException;

    public abstract ValueSerializer<?> createArraySerializer(SerializerProvider prov, SerializationConfig config, ArrayValueType type, BeanProperty beanProp) throws MappingException;

    public abstract ValueSerializer<?> createCollectionSerializer(SerializerProvider prov, SerializationConfig config, CollectionValueType type, BeanProperty beanProp) throws MappingException;

    public abstract ValueSerializer<?> createMapSerializer(SerializerProvider prov, SerializationConfig config, MapValueType type, BeanProperty beanProp) throws MappingException;

    public abstract ValueSerializer<?> createEnumSerializer(SerializerProvider prov, SerializationConfig config, EnumValueType type, BeanProperty beanProp) throws MappingException;

    public abstract ValueSerializer<?> createReferenceSerializer(SerializerProvider prov, SerializationConfig config, ReferenceValueType type, BeanProperty beanProp) throws MappingException;

    /**
     * Takes a plain ValueType rather than a specific container subtype such as
     * CollectionValueType.
     */
    public abstract ValueSerializer<?> createContainerSerializer(SerializerProvider prov, SerializationConfig config, ValueType type, BeanProperty beanProp) throws MappingException;

    public abstract ValueSerializer<?> createNullSerializer(SerializerProvider prov, SerializationConfig config, ValueType type, BeanProperty beanProp) throws MappingException;

    public abstract KeySerializer createKeySerializer(SerializerProvider prov, ValueType type, BeanProperty beanProp) throws MappingException;

    public abstract TypeSerializer createTypeSerializer(SerializerProvider prov, ValueType baseType, BeanProperty propertyEntity) throws MappingException;

    /**
     * Being a static nested class, it can be subclassed and instantiated without any
     * SerializerFactory instance.
     */
    public static abstract class BeanDescription {

        public abstract boolean isIgnoringUnknown();

        public abstract boolean isNullable();

        public abstract boolean isFrozen();

        public abstract boolean isImmutable();

        /**
         * Deserializable and serializable properties are exposed separately, so the sets used for
         * reading and for writing a bean can differ.
         */
        public abstract Iterable<DeserializableProperty> getDeserializableProperties();

        public abstract Iterable<SerializableProperty> getSerializableProperties();

        public abstract Iterable<Serializers> getSerializers();

        public abstract Iterable<ValueInjector> getValueInjectors();

        public abstract Iterable<BackReference> getBackReferences();
    }
}
