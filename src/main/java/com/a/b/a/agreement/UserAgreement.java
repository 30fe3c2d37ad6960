/*
 * Assembles the full user service agreement as one fixed block of text, built fresh by a single
 * method that takes no input and keeps no stored state. The method appends twelve numbered
 * sections in order, each a heading followed by its numbered clauses. It hands back the unfinished
 * builder, so the caller decides how to turn it into a string or whether to add more text.
 */
package com.a.b.a.agreement;

/**
 * Holds no fields, so every instance produces the same text and calls never affect one another.
 */
public class UserAgreement {

    //构建用户服务协议
    public StringBuilder buildAgreement() {
        // A new builder is created on each call, so the returned object belongs to the caller
        // alone, and later appends to it do not change what the next call produces.
        StringBuilder strBuilder = new StringBuilder();

        // Headings end with a line break and every clause starts with one, so a heading and its
        // first clause come out separated by one blank line, as in "1. ...\n\n1.1 ...".
        strBuilder.append("1. 特别提示\n");
        strBuilder.append("\n").append("1.1 示例数码科技集团（以下合称\"示例数码\"）同意按照本协议的规定及其不时发布的操作规则提供基于互联网的相关服务（以下称\"网络服务\"），为获得网络服务，服务使用人（以下称\"用户\"）应当同意本协议的全部条款并按照页面上的提示完成全部的注册程序。用户在进行注册程序过程中点击\"同意\"按钮即表示用户完全接受本协议项下的全部条款。 ");
        strBuilder.append("\n").append("1.2 用户注册成功后，示例数码将给予每个用户一个用户帐号及相应的密码，该用户帐号和密码由用户负责保管；用户应当对以其用户帐号进行的所有活动和事件负法律责任。");

        // Section and clause numbers are typed into the strings rather than computed, so moving,
        // adding or removing an append call leaves the numbering as it was, and the numbers must
        // be edited by hand to stay in sequence.
        strBuilder.append("2. 服务内容\n");
        strBuilder.append("\n").append("2.1 示例数码网络服务的具体内容由示例数码根据实际情况提供，例如搜索、交友、论坛(BBS)、聊天室等。");
        strBuilder.append("\n").append("2.2 用户理解，示例数码仅提供相关的网络服务，除此之外与相关网络服务有关的设备（如个人电脑、手机、及其他与接入互联网或移动网有关的装置）及所需的费用（如为接入互联网而支付的电话费及上网费、为使用移动网而支付的手机费）均应由用户自行负担。");

        strBuilder.append("3. 服务变更、中断或终止 \n");
        strBuilder.append("\n").append("3.1 鉴于网络服务的特殊性，用户同意示例数码有权随时变更、中断或终止部分或全部的网络服务（包括收费网络服务）。变更、中断或终止的网络服务属于免费网络服务，示例数码无需通知用户，也无需对任何用户或任何第三方承担任何责任。");
        strBuilder.append("\n").append("3.2 用户理解，示例数码需要定期或不定期地对提供网络服务的平台（如互联网网站等）或相关的设备进行检修或者维护，如因此类情况而造成其它相关收费网络服务在合理时间内的中断，示例数码无需为此承担任何责任，但示例数码应尽可能事先进行通告。");
        // Clause 3.3 ends with a colon and introduces the three cases appended next as 3.3.1 to
        // 3.3.3. They only read correctly if they stay directly after it.
        strBuilder.append("\n").append("3.3 如发生下列任何一种情形，示例数码有权随时中断或终止向用户提供本协议项下的网络服务而无需对用户或任何第三方承担任何责任：");
        strBuilder.append("\n").append("3.3.1 用户提供的个人资料不真实；");
        strBuilder.append("\n").append("3.3.2 用户违反本协议中规定的使用规则；");
        strBuilder.append("\n").append("3.3.3 用户在使用其他通过示例数码账号的收费网络服务时未按规定向示例数码支付相应的服务费。");
        // The 180-day idle period exists only as wording here; nothing in this method checks or
        // enforces it.
        strBuilder.append("\n").append("3.4 如用户注册的免费网络服务的帐号在任何连续180日内未实际使用，或者用户注册的收费网络服务的帐号在其订购的收费网络服务的服务期满之后连续180日内未实际使用，则示例数码有权删除该帐号并停止为该用户提供相关的网络服务。");

        strBuilder.append("4. 使用规则\n");
        strBuilder.append("\n").append("4.1 用户在申请使用示例数码网络服务时，必须向示例数码提供准确的个人资料，如个人资料有任何变动，必须及时更新。");
        strBuilder.append("\n").append("4.2 用户不应将其帐号、密码转让或出借予他人使用。如用户发现其帐号遭他人非法使用，应立即通知示例数码。因黑客行为或用户的保管疏忽导致帐号、密码遭他人非法使用，示例数码不承担任何责任。");
        strBuilder.append("\n").append("4.3对于用户通过示例数码网络服务（包括但不限于论坛、BBS、个人家园）上传到示例数码网站上可公开获取区域的任何内容，用户同意示例数码在全世界范围内具有免费的、永久性的、不可撤销的、非独家的和完全再许可的权利和许可，以使用、复制、修改、改编、出版、翻译、据以创作衍生作品、传播、表演和展示此等内容（整体或部分），和/或将此等内容编入当前已知的或以后开发的其他任何形式的作品、媒体或技术中。");
        // Like 3.3, clause 4.4 opens a list whose eight items, 4.4.1 to 4.4.8, follow as separate
        // appends in that order.
        strBuilder.append("\n").append("4.4用户在使用示例数码网络服务过程中，必须遵循以下原则：");
        strBuilder.append("\n").append("4.4.1 遵守中国有关的法律和法规；");
        strBuilder.append("\n").append("4.4.2 遵守所有与网络服务有关的网络协议、规定和程序；");
        strBuilder.append("\n").append("4.4.3 不得为任何非法目的而使用网络服务系统；");
        strBuilder.append("\n").append("4.4.4 不得利用示例数码网络服务系统进行任何可能对互联网正常运转造成不利影响的行为； ");
        strBuilder.append("\n").append("4.4.5 不得利用示例数码提供的网络服务上传、展示或传播任何虚假的、骚扰性的、中伤他人的、辱骂性的、恐吓性的、庸俗淫秽的或其他任何非法的信息资料； ");
        strBuilder.append("\n").append("4.4.6 不得侵犯其他任何第三方的专利权、著作权、商标权、名誉权或其他任何合法权益； ");
        strBuilder.append("\n").append("4.4.7 不得利用示例数码网络服务系统进行任何不利于示例数码的行为； ");
        strBuilder.append("\n").append("4.4.8 如发现任何非法使用用户帐号或帐号出现安全漏洞的情况，应立即通告示例数码。 ");
        strBuilder.append("\n").append("4.5 如用户在使用网络服务时违反任何上述规定，示例数码或其授权的人有权要求用户改正或直接采取一切必要的措施（包括但不限于更改或删除用户张贴的内容等、暂停或终止用户使用网络服务的权利）以减轻用户不当行为造成的影响。 ");
        strBuilder.append("\n").append("4.6 示例数码针对某些特定的示例数码网络服务的使用通过各种方式（包括但不限于网页公告、电子邮件、短信提醒等）作出的任何声明、通知、警示等内容视为本协议的一部分，用户如使用该等示例数码网络服务，视为用户同意该等声明、通知、警示的内容。 ");

        // Each clause in this section is one long literal with no line breaks inside it, so it
        // appears as a single line in the built text.
        strBuilder.append("5. 知识产权\n");
        strBuilder.append("\n").append("5.1 示例数码提供的网络服务中包含的任何文本、图片、图形、音频和/或视频资料均受版权、商标和/或其它财产所有权法律的保护，未经相关权利人同意，上述资料均不得在任何媒体直接或间接发布、播放、出于播放或发布目的而改写或再发行，或者被用于其他任何商业目的。所有这些资料或资料的任何部分仅可作为私人和非商业用途而保存在某台计算机内。示例数码不就由上述资料产生或在传送或递交全部或部分上述资料过程中产生的延误、不准确、错误和遗漏或从中产生或由此产生的任何损害赔偿，以任何形式，向用户或任何第三方负责。");
        strBuilder.append("\n").append("5.2 示例数码为提供网络服务而使用的任何软件（包括但不限于软件中所含的任何图象、照片、动画、录像、录音、音乐、文字和附加程序、随附的帮助材料）的一切权利均属于该软件的著作权人，未经该软件的著作权人许可，用户不得对该软件进行反向工程（reverse engineer）、反向编译（decompile）或反汇编（disassemble）。");

        strBuilder.append("6. 隐私保护\n");
        // Clause 6.1 names exceptions that appear as 6.1.1 to 6.1.5 in the next five appends.
        strBuilder.append("\n").append("6.1 保护用户隐私是示例数码的一项基本政策，示例数码保证不对外公开或向第三方提供单个用户的注册资料及用户在使用网络服务时存储在示例数码的非公开内容，但下列情况除外：");
        strBuilder.append("\n").append("6.1.1 事先获得用户的明确授权；");
        strBuilder.append("\n").append("6.1.2 根据有关的法律法规要求；");
        strBuilder.append("\n").append("6.1.3 按照相关政府主管部门的要求； ");
        strBuilder.append("\n").append("6.1.4 为维护社会公众的利益； ");
        strBuilder.append("\n").append("6.1.5 为维护示例数码的合法权益。 ");
        strBuilder.append("\n").append("6.2 示例数码可能会与第三方合作向用户提供相关的网络服务，在此情况下，如该第三方同意承担与示例数码同等的保护用户隐私的责任，则示例数码有权将用户的注册资料等提供给该第三方。 ");
        strBuilder.append("\n").append("6.3 在不透露单个用户隐私资料的前提下，示例数码有权对整个用户数据库进行分析并对用户数据库进行商业上的利用。 ");

        strBuilder.append("7. 免责声明 \n");
        strBuilder.append("\n").append("7.1 用户明确同意其使用示例数码网络服务所存在的风险将完全由其自己承担；因其使用示例数码网络服务而产生的一切后果也由其自己承担，示例数码对用户不承担任何责任。");
        strBuilder.append("\n").append("7.2 示例数码不担保网络服务一定能满足用户的要求，也不担保网络服务不会中断，对网络服务的及时性、安全性、准确性也都不作担保。 ");
        strBuilder.append("\n").append("7.3 示例数码不保证为向用户提供便利而设置的外部链接的准确性和完整性，同时，对于该等外部链接指向的不由示例数码实际控制的任何网页上的内容，示例数码不承担任何责任。 ");
        strBuilder.append("\n").append("7.4 对于因不可抗力或示例数码不能控制的原因造成的网络服务中断或其它缺陷，示例数码不承担任何责任，但将尽力减少因此而给用户造成的损失和影响。 ");
        // Clause 7.5 is followed by its three items, 7.5.1 to 7.5.3, which close section 7.
        strBuilder.append("\n").append("7.5 用户同意，对于示例数码向用户提供的下列产品或者服务的质量缺陷本身及其引发的任何损失，示例数码无需承担任何责任： ");
        strBuilder.append("\n").append("7.5.1 示例数码向用户免费提供的各项网络服务； ");
        strBuilder.append("\n").append("7.5.2 示例数码向用户赠送的任何产品或者服务； ");
        strBuilder.append("\n").append("7.5.3 示例数码向收费网络服务用户附赠的各种产品或者服务。");
        strBuilder.append("8. 违约赔偿 \n");
        strBuilder.append("\n").append("8.1 如因示例数码违反有关法律、法规或本协议项下的任何条款而给用户造成损失，示例数码同意承担由此造成的损害赔偿责任。 ");
        strBuilder.append("\n").append("8.2 用户同意保障和维护示例数码及其他用户的利益，如因用户违反有关法律、法规或本协议项下的任何条款而给示例数码或任何其他第三人造成损失，用户同意承担由此造成的损害赔偿责任。");

        strBuilder.append("9. 协议修改\n");
        strBuilder.append("\n").append("9.1 示例数码有权随时修改本协议的任何条款，一旦本协议的内容发生变动，示例数码将会通过适当方式向用户提示修改内容。 ");
        strBuilder.append("\n").append("9.2 如果不同意示例数码对本协议相关条款所做的修改，用户有权停止使用网络服务。如果用户继续使用网络服务，则视为用户接受示例数码对本协议相关条款所做的修改。");

        strBuilder.append("10. 通知送达 \n");
        strBuilder.append("\n").append("10.1 本协议项下示例数码对于用户所有的通知均可通过网页公告、电子邮件、手机短信或常规的信件传送等方式进行；该等通知于发送之日视为已送达收件人。");
        strBuilder.append("\n").append("10.2 用户对于示例数码的通知应当通过示例数码对外正式公布的通信地址、传真号码、电子邮件地址等联系信息进行送达。 ");

        strBuilder.append("11. 法律管辖\n");
        strBuilder.append("\n").append("11.1 本协议的订立、执行和解释及争议的解决均应适用中国法律并受中国法院管辖。");
        strBuilder.append("\n").append("11.2 如双方就本协议内容或其执行发生任何争议，双方应尽量友好协商解决；协商不成时，任何一方均可向示例数码所在地的人民法院提起诉讼。");

        // Section 12 is the last one appended, so any new section must be added after it and
        // before the return for the numbering to stay in order.
        strBuilder.append("12. 其他规定  \n");
        strBuilder.append("\n").append("12.1 本协议构成双方对本协议之约定事项及其他有关事宜的完整协议，除本协议规定的之外，未赋予本协议各方其他权利。 ");
        strBuilder.append("\n").append("12.2 如本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，本协议的其余条款仍应有效并且有约束力。");
        strBuilder.append("\n").append("12.3 本协议中的标题仅为方便而设，在解释本协议时应被忽略。");

        // Returns the builder itself rather than a String, so the caller must call toString to get
        // the text and can still append to or change it first.
        return strBuilder;
    }
}
