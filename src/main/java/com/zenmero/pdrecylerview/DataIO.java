/*
 * Declares a generic list-style contract for reading and changing a collection of items by value
 * or by index; no implementation of it appears here.
 */
package com.zenmero.pdrecylerview;

import java.util.List;

public interface DataIO<T> {

    void clear();

    List<T> getAll();

    void add(T datas);

    void addAt(int idx, T t);

    void addAll(List<T> datas);

    void addAllAt(int idx, List<T> datas);

    void replaceAt(int idx, T t);

    void replace(T t1, T t2);

    void replaceAll(List<T> datas);

    void remove(T t);

    void removeAt(int idx);

    void removeAll(List<T> datas);

    boolean contains(T t);

    T get(int idx);

    int getSize();

}
