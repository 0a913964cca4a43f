package com.torbeto.dianniu.listener;

public interface IIndustryAuth {
    boolean addIndustryAuthListener(IIndustryAuthListener listener);

    boolean removeIndustryAuthListListener(IIndustryAuthListener listener);

    /**
     * accountId is a boxed Integer, so null passes; the pictures travel as Strings.
     */
    void auth(int id, Integer accountId, String idBeforePic, String idAfterPic, String industryPic);
}
