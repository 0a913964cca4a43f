package com.torbeto.dianniu.data;

/**
 * One applicant in the answer of account.jobrecruit.detail.alist (JobRecruitDetailListManager).
 * No caller reads a field of it yet, so it declares none: Gson skips the keys of the answer.
 */
public class JoinJobUserData {
}
