/*
 * Orders version strings for VersionedService's fallback lookup. Equal strings tie, and a string
 * that starts with the other sorts after it. Otherwise the first differing dot-separated part is
 * compared as integers, so "1.2" < "1.10" and "1.10" > "1.1".
 */
package com.baidu.bainuo.component.provider;

import java.util.Comparator;

final class VersionComparator implements Comparator {
    final VersionedService owner;

    VersionComparator(VersionedService owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object a, Object b)
    {
        return compareVersions((String) a, (String) b);
    }

    private static int compareVersions(String v, String s)
    {
        if(v.equals(s))
            return 0;
        if(v.startsWith(s))
            return 1;
        if(s.startsWith(v))
            return -1;
        String arr1[] = v.split("\\.");
        String arr2[] = s.split("\\.");
        int min = Math.min(arr1.length, arr2.length);
        for(int i = 0; i < min; i++)
        {
            if(!arr1[i].equals(arr2[i]))
                try
                {
                    // A part that is not an integer has its trace printed and the loop moves on to
                    // the next differing part; if none decides, the whole strings compare
                    // lexicographically.
                    return Integer.parseInt(arr1[i]) - Integer.parseInt(arr2[i]);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }

        return v.compareTo(s);
    }
}
