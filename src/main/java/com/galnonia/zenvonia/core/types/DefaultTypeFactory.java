/*
 * Builds values for the multimedia and location types through two lookups: a type identifier maps
 * to an interface, and that interface maps to a concrete class created through its no-argument
 * constructor. Both maps are filled once in the static block and hold only these two entries each.
 */
package com.galnonia.zenvonia.core.types;

import app.model.geo.LocationData;
import app.model.geo.MultimediaData;

import com.galnonia.zenvonia.core.model.CoreModelTypes;

import java.util.HashMap;
import java.util.Map;

public class DefaultTypeFactory implements TypeFactory {

	public static final Map<String, Class<?>> typeIdentifierToInterfaceMap;
	public static final Map<Class<?>, Class<?>> interfaceToConcreteImplementationMap;

	static {
		typeIdentifierToInterfaceMap = new HashMap<String, Class<?>>();
		typeIdentifierToInterfaceMap.put(CoreModelTypes.MULTIMEDIA, Multimedia.class);
		typeIdentifierToInterfaceMap.put(CoreModelTypes.LOCATION, Location.class);

		interfaceToConcreteImplementationMap = new HashMap<Class<?>, Class<?>>();
		interfaceToConcreteImplementationMap.put(Multimedia.class, MultimediaData.class);
		interfaceToConcreteImplementationMap.put(Location.class, LocationData.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T createInstance(Class<T> type) {
		// An unmapped type gives null here, so newInstance then throws a NullPointerException
		// rather than returning null.
		Class<? extends T> clazz = (Class<? extends T>) interfaceToConcreteImplementationMap.get(type);
		try {
			return clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public Object createInstance(String typeString) {
		// For example "location" yields Location.class and then a new LocationData; an unknown
		// string passes null to the first overload, which fails the same way.
		return createInstance(typeIdentifierToInterfaceMap.get(typeString));
	}

}
