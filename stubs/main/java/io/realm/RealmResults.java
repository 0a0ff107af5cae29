// Stand-in for Realm's io.realm.RealmResults: the list of stored objects a query found. Edits made
// to them inside a transaction change the store; deleteAllFromRealm removes them from it.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

	private final Realm mRealm;
	private final Class<E> mClass;
	private final List<E> mObjects;

	RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
		mRealm = realm;
		mClass = clazz;
		mObjects = objects;
	}

	@Override
	public E get(int index) {
		return mObjects.get(index);
	}

	@Override
	public int size() {
		return mObjects.size();
	}

	/**
	 * A new result sorted by the field's value (nulls lowest); the sort is stable.
	 */
	@SuppressWarnings("unchecked")
	public RealmResults<E> sort(String fieldName, Sort sortOrder) {
		Field field = Realm.field(mClass, fieldName);
		Comparator<E> comparator = (a, b) -> {
			Comparable<Object> x = (Comparable<Object>) Realm.value(field, a);
			Object y = Realm.value(field, b);
			if (x == null || y == null) {
				return x == null ? (y == null ? 0 : -1) : 1;
			}
			return x.compareTo(y);
		};
		if (sortOrder == Sort.DESCENDING) {
			comparator = comparator.reversed();
		}

		List<E> sorted = new ArrayList<>(mObjects);
		sorted.sort(comparator);
		return new RealmResults<>(mRealm, mClass, sorted);
	}

	public void deleteAllFromRealm() {
		mRealm.checkInTransaction();
		mRealm.mStore.remove(mObjects);
		mObjects.clear();
	}
}
