// Stand-in for Realm's io.realm.Realm (the mobile object database), written from the calls in
// DBUtil: an object store held in memory, one per configuration name. insert stores a copy of the
// object, queries hand out the stored objects themselves and copyFromRealm detached copies of them.
// As in Realm, a thread gets back the same open instance (and its transaction) until it has closed
// that instance as often as it asked for it.
package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

	private static final String TAG = "Realm";

	private static final Map<String, Store> sStores = new HashMap<>();
	private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "realm-async");
		thread.setDaemon(true);
		return thread;
	});
	private static boolean sInitialized;
	private static final ThreadLocal<Map<String, Realm>> sThreadRealms = ThreadLocal.withInitial(HashMap::new);

	private final RealmConfiguration mConfiguration;
	final Store mStore;
	private boolean mInTransaction;
	private boolean mClosed;
	private int mOpenCount;

	public interface Transaction {
		void execute(Realm realm);
	}

	private Realm(RealmConfiguration configuration, Store store) {
		mConfiguration = configuration;
		mStore = store;
	}

	public static synchronized void init(Context context) {
		sInitialized = true;
	}

	public static synchronized Realm getInstance(RealmConfiguration configuration) {
		if (!sInitialized) {
			throw new IllegalStateException("Call Realm.init(Context) before Realm.getInstance()");
		}

		Store store = sStores.get(configuration.mName);
		if (store == null) {
			store = new Store(configuration.mSchemaVersion);
			sStores.put(configuration.mName, store);

		} else if (store.mVersion < configuration.mSchemaVersion) {
			if (configuration.mMigration != null) {
				configuration.mMigration.migrate(new DynamicRealm(store), store.mVersion, configuration.mSchemaVersion);
			} else if (configuration.mDeleteRealmIfMigrationNeeded) {
				store.clear();
			}
			store.mVersion = configuration.mSchemaVersion;
		}

		Realm realm = sThreadRealms.get().get(configuration.mName);
		if (realm == null || realm.mStore != store) {
			realm = new Realm(configuration, store);
			sThreadRealms.get().put(configuration.mName, realm);
		}
		realm.mOpenCount++;
		return realm;
	}

	public void close() {
		if (!mClosed && --mOpenCount == 0) {
			mClosed = true;
			sThreadRealms.get().remove(mConfiguration.mName);
		}
	}

	public void beginTransaction() {
		checkOpen();
		if (mInTransaction) {
			throw new IllegalStateException("The Realm is already in a write transaction");
		}
		mInTransaction = true;
	}

	public void commitTransaction() {
		checkInTransaction();
		mInTransaction = false;
	}

	/** Ends the transaction; this store writes at once, so nothing is rolled back. */
	public void cancelTransaction() {
		checkInTransaction();
		mInTransaction = false;
	}

	/**
	 * Runs the transaction on a background thread with its own Realm of the same configuration.
	 * A failing transaction is ended and logged.
	 */
	public void executeTransactionAsync(Transaction transaction) {
		checkOpen();
		sAsyncExecutor.execute(() -> {
			Realm realm = Realm.getInstance(mConfiguration);
			realm.beginTransaction();
			try {
				transaction.execute(realm);
				realm.commitTransaction();
			} catch (RuntimeException e) {
				realm.mInTransaction = false;
				Log.e(TAG, "Async transaction failed", e);
			}
			realm.close();
		});
	}

	public void insert(RealmObject object) {
		checkInTransaction();
		// Linked objects are copied along with the object but not added to their own class's list,
		// so where() on their class does not find them, unlike Realm's insert, which stores them
		// too.
		mStore.insert(copyObject(object));
	}

	public void deleteAll() {
		checkInTransaction();
		mStore.clear();
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		checkOpen();
		return new RealmQuery<>(this, clazz);
	}

	/**
	 * Any object is copied here, managed or not, while Realm's copyFromRealm accepts only valid
	 * managed objects.
	 */
	public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
		checkOpen();
		List<E> copies = new ArrayList<>();
		for (E object : objects) {
			copies.add(copyObject(object));
		}
		return copies;
	}

	/**
	 * Only closing is checked; Realm also throws when an instance is used from a thread other than
	 * the one that got it.
	 */
	void checkOpen() {
		if (mClosed) {
			throw new IllegalStateException("This Realm instance has already been closed");
		}
	}

	void checkInTransaction() {
		checkOpen();
		if (!mInTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
		}
	}

	/**
	 * The stored field of a model class by name; static fields are not stored.
	 */
	static Field field(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in class " + clazz.getSimpleName());
	}

	static Object value(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends RealmObject> E copyObject(E object) {
		try {
			Constructor<?> constructor = object.getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			E copy = (E) constructor.newInstance();

			// Every non-static field is copied, @Ignore ones too, whereas Realm stores no @Ignore
			// field.
			for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(object);
					if (value instanceof RealmObject) {
						value = copyObject((RealmObject) value);
					}
					field.set(copy, value);
				}
			}
			return copy;

		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
		}
	}

	/**
	 * The objects kept under one configuration name, a list per model class.
	 */
	static final class Store {
		private final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
		long mVersion;

		Store(long version) {
			mVersion = version;
		}

		@SuppressWarnings("unchecked")
		synchronized <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
			List<RealmObject> table = mTables.get(clazz);
			return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
		}

		synchronized void insert(RealmObject object) {
			List<RealmObject> table = mTables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());

			for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
						field.setAccessible(true);
						Object key = value(field, object);
						for (RealmObject stored : table) {
							if (Objects.equals(key, value(field, stored))) {
								throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key);
							}
						}
					}
				}
			}
			table.add(object);
		}

		synchronized void remove(Collection<? extends RealmObject> objects) {
			Set<RealmObject> removed = Collections.newSetFromMap(new IdentityHashMap<>());
			removed.addAll(objects);
			for (List<RealmObject> table : mTables.values()) {
				table.removeIf(removed::contains);
			}
		}

		synchronized void clear() {
			mTables.clear();
		}

		synchronized boolean hasClass(String className) {
			for (Class<?> clazz : mTables.keySet()) {
				if (clazz.getSimpleName().equals(className)) {
					return true;
				}
			}
			return false;
		}
	}
}
