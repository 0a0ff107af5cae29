// Stand-in for Realm's io.realm.RealmQuery, as DBUtil queries: conditions on the fields of one model
// class, matched against the objects in the in-memory store. A field the class does not have, or of
// the wrong type for the condition, throws IllegalArgumentException.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

	private final Realm mRealm;
	private final Class<E> mClass;
	private final List<Predicate<E>> mConditions = new ArrayList<>();

	RealmQuery(Realm realm, Class<E> clazz) {
		mRealm = realm;
		mClass = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		Field field = field(fieldName, false);
		mConditions.add(object -> value == null ? Realm.value(field, object) == null
				: value.equals(Realm.value(field, object)));
		return this;
	}

	public RealmQuery<E> equalTo(String fieldName, int value) {
		Field field = field(fieldName, true);
		mConditions.add(object -> number(field, object) == value);
		return this;
	}

	public RealmQuery<E> lessThan(String fieldName, long value) {
		Field field = field(fieldName, true);
		mConditions.add(object -> number(field, object) < value);
		return this;
	}

	public RealmQuery<E> greaterThan(String fieldName, long value) {
		Field field = field(fieldName, true);
		mConditions.add(object -> number(field, object) > value);
		return this;
	}

	/**
	 * The largest value of the field among the matching objects, or null when none match.
	 */
	public Number max(String fieldName) {
		Field field = field(fieldName, true);
		Long max = null;
		for (E object : findAll()) {
			long value = number(field, object);
			if (max == null || value > max) {
				max = value;
			}
		}
		return max;
	}

	public RealmResults<E> findAll() {
		mRealm.checkOpen();
		List<E> matches = new ArrayList<>();
		for (E object : mRealm.mStore.snapshot(mClass)) {
			boolean match = true;
			for (Predicate<E> condition : mConditions) {
				if (!condition.test(object)) {
					match = false;
					break;
				}
			}
			if (match) {
				matches.add(object);
			}
		}
		return new RealmResults<>(mRealm, mClass, matches);
	}

	private Field field(String fieldName, boolean integral) {
		Field field = Realm.field(mClass, fieldName);
		Class<?> type = field.getType();
		boolean isIntegral = type == int.class || type == long.class || type == short.class || type == byte.class
				|| type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
		if (integral ? !isIntegral : type != String.class) {
			throw new IllegalArgumentException("Field '" + fieldName + "' of " + mClass.getSimpleName()
					+ " is of type " + type.getSimpleName());
		}
		return field;
	}

	private static long number(Field field, Object object) {
		Object value = Realm.value(field, object);
		return value == null ? 0 : ((Number) value).longValue();
	}
}
