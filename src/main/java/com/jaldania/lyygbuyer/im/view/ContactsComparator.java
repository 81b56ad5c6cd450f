package com.jaldania.lyygbuyer.im.view;

import com.jaldania.lyygbuyer.im.bean.ContactsBean;

import java.util.Comparator;

public class ContactsComparator implements Comparator<ContactsBean> {

    @Override
    public int compare(ContactsBean contact1, ContactsBean contact2) {
        if (contact1.getSortLetters().equals(contact2.getSortLetters())) {
            return 0;
        }

        // 升序(字母)
        if (contact1.getSortLetters().equals("#")
                || contact2.getSortLetters().equals("★")) {
            return 1;
        } else if (contact1.getSortLetters().equals("★")
                || contact2.getSortLetters().equals("#")) {
            return -1;
        }
        return contact1.getSortLetters().compareTo(contact2.getSortLetters());
    }
}
