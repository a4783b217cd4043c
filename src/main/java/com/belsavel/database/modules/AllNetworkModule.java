/*
 * Realm module declaration whose annotation carries no class list or other settings.
 */
package com.belsavel.database.modules;

import io.realm.annotations.RealmModule;

@RealmModule
public class AllNetworkModule {
}
