package com.tallalin.torrorix.data.source.local;

import android.content.Context;

/**
 * TorroRixLocalDataSource under the name the DI graph (AppComponents) builds it by.
 */
public class LocalDataSource extends TorroRixLocalDataSource {

    public LocalDataSource(Context context) {
        super(context);
    }
}
