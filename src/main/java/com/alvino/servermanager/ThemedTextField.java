package com.alvino.servermanager;

import javax.swing.JTextField;
import javax.swing.UIManager;

class ThemedTextField extends JTextField {
    private static String colorKey;

    static {
        char[] chars = "".toCharArray();
        char[] decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            char replacement;
            switch (i % 5) {
            case 0:
                replacement = '6';
                break;
            case 1:
                replacement = 'b';
                break;
            case 2:
                replacement = '\u0002';
                break;
            case 3:
                replacement = '#';
                break;
            default:
                replacement = '\u007f';
                break;
            }
            decoded[i] = (char) (chars[i] ^ replacement);
        }
        colorKey = new String(decoded).intern();
    }

    public ThemedTextField() {
        setBackground(UIManager.getColor(colorKey));
    }

    public void updateUI() {
        super.updateUI();
        setBackground(UIManager.getColor(colorKey));
    }
}
