/*
 * Holds vote data. The outer model pairs a structured VoteInfoBean with a raw PK-info string, the
 * reverse of PKInfoModel. The bean nests a list of OptionsBean entries, each with its own id,
 * image, title and count, and nothing here links those counts to the vote's TotalCount.
 */
package com.calbedor.plugin.live.entity;

import java.util.List;

public class VoteInfoModel extends BaseModel{

    private VoteInfoBean VoteInfo;
    /**
     * Left as an unparsed String; the structured PK form lives in PKInfoModel.
     */
    private String PkInfo;

    public VoteInfoBean getVoteInfo() {
        return VoteInfo;
    }

    public void setVoteInfo(VoteInfoBean VoteInfo) {
        this.VoteInfo = VoteInfo;
    }

    public String getPkInfo() {
        return PkInfo;
    }

    public void setPkInfo(String PkInfo) {
        this.PkInfo = PkInfo;
    }

    public static class VoteInfoBean {

        private String EndTime;
        private boolean IsVoted;
        private String Title;
        /**
         * Plain text beside the single int VoteId. The class does not split it or check that
         * VoteId appears in it.
         */
        private String VoteIds;
        private boolean IsNeedLogin;
        /**
         * Type and Status are raw int codes with no allowed range enforced, and both read 0 if
         * never set.
         */
        private int Type;
        private int Status;
        private int VoteId;
        /**
         * Not derived from the options. With option counts 4 and 6, this field still holds
         * whatever the setter stored, so a caller needing the sum of 10 must add Count over
         * getOptions itself.
         */
        private int TotalCount;
        /**
         * The setter stores the caller's list reference and the getter returns that same
         * reference, so changes made through either side show up in this bean. It is null until
         * set.
         */
        private List<OptionsBean> Options;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public int getVoteId() {
            return VoteId;
        }

        public void setVoteId(int voteId) {
            VoteId = voteId;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }

        public boolean isIsNeedLogin() {
            return IsNeedLogin;
        }

        public void setIsNeedLogin(boolean isNeedLogin) {
            IsNeedLogin = isNeedLogin;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public boolean isIsVoted() {
            return IsVoted;
        }

        public void setIsVoted(boolean isVoted) {
            IsVoted = isVoted;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getVoteIds() {
            return VoteIds;
        }

        public void setVoteIds(String voteIds) {
            VoteIds = voteIds;
        }

        public List<OptionsBean> getOptions() {
            return Options;
        }

        public void setOptions(List<OptionsBean> Options) {
            this.Options = Options;
        }

        public static class OptionsBean {

            private int OptionId;
            private String ImgUrl;
            /**
             * Tally for this one option, set independently of every other option and of the parent
             * TotalCount.
             */
            private int Count;
            private String Title;

            public int getOptionId() {
                return OptionId;
            }

            public void setOptionId(int OptionId) {
                this.OptionId = OptionId;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String imgUrl) {
                ImgUrl = imgUrl;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }
        }
    }
}
