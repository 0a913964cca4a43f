package com.torbeto.dianniu.listener;

public interface IIndustryAuth {
    boolean addIndustryAuthListener(IIndustryAuthListener listener);

    boolean removeIndustryAuthListListener(IIndustryAuthListener listener);

    /**
     * id is a boxed Integer, so null passes; image travels as a String.
     */
    void auth(int userId, Integer id, String name, String position, String image);
}
