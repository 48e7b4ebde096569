// Stand-in for an add-on dictionary: the Binder another app's service hands over for action
// colordict.action.ADDON_FIND. It answers getInfo and getAllInfo (in process, or through
// onTransact as DictAddOnProxy calls it) by looking words up in the word list it is given.
package addon;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dict.index.DictAddOnStub;

public class WordListAddOn extends DictAddOnStub {
    static final String DESCRIPTOR = "com.sylalor.colordict.IDictAddOn";

    private final String name;
    private final Map<String, String> words;

    /** words maps each headword to its meaning. */
    public WordListAddOn(String name, Map<String, String> words) {
        this.name = name;
        this.words = words;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Describes the dictionary: type 3 (searched add-on), plain-text meanings. */
    @Override
    public HashMap getAllInfo() {
        HashMap info = new HashMap();
        info.put("KEY_DICT_TYPE", Integer.valueOf(3));
        info.put("KEY_OPTION", "m");
        info.put("KEY_DICT_NAME", name);
        info.put("KEY_DICT_VERSION", Integer.valueOf(1));
        return info;
    }

    /** One result for a word in the list, none for any other. */
    @Override
    public HashMap getInfo(String word) {
        ArrayList results = new ArrayList();
        String meaning = words.get(word);
        if (meaning != null) {
            HashMap result = new HashMap();
            result.put("KEY_WORD", word);
            result.put("KEY_MEANING", meaning);
            results.add(result);
        }
        HashMap info = new HashMap();
        info.put("KEY_MEANING_RESULTS", results.toArray());
        return info;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case 2:
            data.enforceInterface(DESCRIPTOR);
            HashMap info = getInfo(data.readString());
            reply.writeNoException();
            reply.writeMap(info);
            return true;
        case 3:
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeMap(getAllInfo());
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
