/*
 * Empty package-private interface; PenDataSyncTask implements it without taking on any methods.
 */
package com.valbetro.mvm.manager;

interface SyncTask {
}
