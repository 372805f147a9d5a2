package com.bravirel.protocol2;

class StoreAdapter extends BaseCommand {

    private final EntryForm form;

    StoreAdapter(EntryForm form) {
        this.form = form;
    }

    void refresh() {
        EntryForm.getStore(this.form).refresh(this.form);
    }

    void refreshWith(NamedValue obj) {
        EntryForm.getStore(this.form).refreshWith(this.form, obj);
    }

    void lookup(String id) {
        EntryForm.getStore(this.form).lookup(this.form, id);
    }

    void remove(String id) {
        EntryForm.getStore(this.form).remove(this.form, id);
    }

    void lookupWith(String id, NamedValue obj) {
        EntryForm.getStore(this.form).lookupWith(this.form, id, obj);
    }

    void delete(String id) {
        EntryForm.getStore(this.form).delete(this.form, id);
    }

    void removeWith(String id, NamedValue obj) {
        EntryForm.getStore(this.form).removeWith(this.form, id, obj);
    }

    void lookupById(int id) {
        EntryForm.getStore(this.form).lookupById(this.form, id);
    }

    void removeById(int id) {
        EntryForm.getStore(this.form).removeById(this.form, id);
    }

    void lookupByIdWith(int id, NamedValue obj) {
        EntryForm.getStore(this.form).lookupByIdWith(this.form, id, obj);
    }

    void update(String id) {
        EntryForm.getStore(this.form).update(this.form, id);
    }

    void deleteWith(String id, NamedValue obj) {
        EntryForm.getStore(this.form).deleteWith(this.form, id, obj);
    }
}
