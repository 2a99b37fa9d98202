<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared part of the C outputs (xsl:include'd by cheader.xsl, cheaderalt2.xsl, misrac.xsl,
  c_api.xsl, cpp_header.xsl). It reads the annotated xrsl (annotations.xsl: @address, @size,
  @endaddress, @address2, reg @width/@reset, field @lsb/@width/@mask/@reset).
  - c:name(e): the macro name of an element, its path of names from the top in upper case, joined
    by '_'; a name that repeats its parent's name in front is compacted (block UART, reg
    UART_CTRL: UART_CTRL), unless -preserve_names (p_preserve_names).
  - c:type(reg): the C type of a register: -c_type (p_c_type), or for the default hwint the
    stdint type of the register's width.
  - c:int(s): a number as the annotation writes it, through ixdeza.IxdeZa.convertToIDSNumericType.
  - template c-files: writes p_outputpath/p_outfile + $ext (xsl:result-document) with a guard and
    $prolog (#include <stdint.h> unless given); with -if/-if_header (p_header_moutfile) also one
    file per block, which the top file includes. The content is the mode "c" walk below,
    re-indented by ixdeza.IxdeZa.preetyPrint.
  - mode "c": the macros of every block, section, register and field (address, offset, count and
    stride of repeated ones, reset, mask, shift, width; tunnel parameters: $u after each number,
    function-like and access macros when $fn); hooks for the including stylesheet: mode c-reg
    (after a register's macros) and mode c-after (after a block or section).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:c="urn:ids:c"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs c ix">

  <xsl:param name="p_outputpath" select="''"/>
  <xsl:param name="p_outfile" select="'out'"/>
  <xsl:param name="p_infilepath" select="''"/>
  <xsl:param name="p_company_name" select="''"/>
  <xsl:param name="p_copyright" select="''"/>
  <xsl:param name="p_c_type" select="'hwint'"/>
  <xsl:param name="p_preserve_names" select="false()"/>
  <xsl:param name="p_header_moutfile" select="false()"/>

  <xsl:variable name="c:dir" select="replace($p_outputpath, '([^/])$', '$1/')"/>
  <xsl:variable name="c:nodes" select="'system', 'board', 'chip', 'block', 'section', 'reg', 'field'"/>

  <xsl:function name="c:name" as="xs:string">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="own" select="upper-case(replace($e/@name, '\W', '_'))"/>
    <xsl:variable name="p" select="$e/parent::*[name() = $c:nodes]"/>
    <xsl:variable name="pre" select="concat(upper-case(replace($p/@name, '\W', '_')), '_')"/>
    <xsl:sequence select="if (not($p)) then $own
        else concat(c:name($p), '_', if (string($p_preserve_names) != 'true' and starts-with($own, $pre))
                                     then substring-after($own, $pre) else $own)"/>
  </xsl:function>

  <xsl:function name="c:type" as="xs:string">
    <xsl:param name="reg" as="element()"/>
    <xsl:sequence select="if ($p_c_type = ('hwint', '')) then concat('uint', $reg/@width, '_t') else $p_c_type"/>
  </xsl:function>

  <!-- a number as the annotation writes it (0x.., decimal) -->
  <xsl:function name="c:int" as="xs:integer">
    <xsl:param name="s"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($s)))"/>
  </xsl:function>

  <!-- instances of a repeated element and the distance between two; () when it is not repeated -->
  <xsl:function name="c:count" as="xs:integer?">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="r" select="$e/ancestor-or-self::*[@count][@address2][1]"/>
    <xsl:sequence select="if ($e/@address2 and $r) then (c:int($r/@endaddress) - c:int($r/@address) + 1) idiv xs:integer($r/@size) else ()"/>
  </xsl:function>
  <xsl:function name="c:stride" as="xs:integer?">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="if ($e/@address2) then c:int($e/@address2) - c:int($e/@address) else ()"/>
  </xsl:function>

  <xsl:function name="c:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:variable name="d" select="substring('0123456789ABCDEF', $n mod 16 + 1, 1)"/>
    <xsl:sequence select="if ($n lt 16) then concat('0x', $d) else concat(c:hex($n idiv 16), $d)"/>
  </xsl:function>

  <!-- a comment line: the element's kind, name and the text of its doc -->
  <xsl:function name="c:title" as="xs:string">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="doc" select="replace(normalize-space(string-join($e/doc/text(), ' ')), '\*/', '* /')"/>
    <xsl:sequence select="concat('/* ', replace(name($e), '^reg$', 'register'), ' ', $e/@name, if ($doc != '') then ': ' else '', $doc, ' */&#10;')"/>
  </xsl:function>

  <xsl:template name="c-files">
    <xsl:param name="ext" select="'.h'"/>
    <xsl:param name="lang" select="'c'"/>
    <xsl:param name="prolog" select="'#include &lt;stdint.h&gt;&#10;&#10;'"/>
    <xsl:variable name="split" select="string($p_header_moutfile) = 'true'"/>
    <xsl:if test="$split">
      <xsl:for-each select="//block[parent::*]">
        <xsl:call-template name="c-file">
          <xsl:with-param name="file" select="concat(lower-case(c:name(.)), $ext)"/>
          <xsl:with-param name="lang" select="$lang"/>
          <xsl:with-param name="prolog" select="$prolog"/>
        </xsl:call-template>
      </xsl:for-each>
    </xsl:if>
    <xsl:for-each select="/*">
      <xsl:call-template name="c-file">
        <xsl:with-param name="file" select="concat($p_outfile, $ext)"/>
        <xsl:with-param name="lang" select="$lang"/>
        <xsl:with-param name="prolog" select="$prolog"/>
        <xsl:with-param name="split" select="$split" tunnel="yes"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template name="c-file">
    <xsl:param name="file"/>
    <xsl:param name="lang"/>
    <xsl:param name="prolog"/>
    <xsl:variable name="guard" select="upper-case(replace($file, '\W', '_'))"/>
    <xsl:variable name="text">
      <xsl:text>/* </xsl:text><xsl:value-of select="$file"/>: registers of <xsl:value-of select="name(), @name"/>
      <xsl:text> (generated by IDSBatch from </xsl:text><xsl:value-of select="tokenize($p_infilepath, '[/\\]')[last()]"/>) */&#10;<xsl:text/>
      <xsl:for-each select="$p_company_name[. != ''], $p_copyright[. != '']">/* <xsl:value-of select="."/> */&#10;</xsl:for-each>
      <xsl:value-of select="concat('#ifndef ', $guard, '&#10;#define ', $guard, '&#10;&#10;')"/>
      <xsl:value-of select="$prolog"/>
      <xsl:apply-templates select="." mode="c"/>
      <xsl:value-of select="concat('#endif /* ', $guard, ' */&#10;')"/>
    </xsl:variable>
    <xsl:result-document href="{$c:dir}{$file}" method="text">
      <xsl:value-of select="ix:preetyPrint(string($text), 4, $lang)"/>
    </xsl:result-document>
  </xsl:template>

  <xsl:template match="*" mode="c c-reg c-after"/>

  <xsl:template match="system|board|chip|block|section" mode="c">
    <xsl:param name="u" select="''" tunnel="yes"/>
    <xsl:param name="split" select="false()" tunnel="yes"/>
    <xsl:variable name="n" select="c:name(.)"/>
    <xsl:choose>
      <xsl:when test="$split and self::block[parent::*]">
        <xsl:value-of select="concat('#include &quot;', lower-case($n), '.h&quot;&#10;')"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="c:title(.)"/>
        <xsl:call-template name="c-define"><xsl:with-param name="n" select="$n"/></xsl:call-template>
        <xsl:value-of select="concat('#define ', $n, '_SIZE ', c:paren(concat(c:hex(xs:integer(@size)), $u), $u), '&#10;&#10;')"/>
        <xsl:apply-templates select="*" mode="c"/>
        <xsl:apply-templates select="." mode="c-after"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="reg" mode="c">
    <xsl:param name="u" select="''" tunnel="yes"/>
    <xsl:param name="fn" select="true()" tunnel="yes"/>
    <xsl:variable name="n" select="c:name(.)"/>
    <xsl:value-of select="c:title(.)"/>
    <xsl:call-template name="c-define"><xsl:with-param name="n" select="$n"/></xsl:call-template>
    <xsl:value-of select="concat('#define ', $n, '_RESET ', c:paren(concat(@reset, $u), $u), '&#10;')"/>
    <xsl:if test="$fn">
      <xsl:value-of select="concat('#define ', $n, ' (*(volatile ', c:type(.), ' *)', $n, '_ADDRESS)&#10;')"/>
      <xsl:if test="@address2">
        <xsl:value-of select="concat('#define ', $n, '_AT(i) (*(volatile ', c:type(.), ' *)(uintptr_t)(', $n, '_ADDRESS + (i) * ', $n, '_STRIDE))&#10;')"/>
      </xsl:if>
    </xsl:if>
    <xsl:for-each select="field">
      <xsl:variable name="f" select="c:name(.)"/>
      <xsl:value-of select="concat('#define ', $f, '_MASK ', c:paren(concat(@mask, $u), $u), '&#10;',
                                   '#define ', $f, '_SHIFT ', c:paren(concat(@lsb, $u), $u), '&#10;',
                                   '#define ', $f, '_WIDTH ', c:paren(concat(@width, $u), $u), '&#10;',
                                   '#define ', $f, '_RESET ', c:paren(concat(@reset, $u), $u), '&#10;')"/>
      <xsl:if test="$fn">
        <xsl:value-of select="concat('#define ', $f, '_GET(r) (((r) &amp; ', $f, '_MASK) &gt;&gt; ', $f, '_SHIFT)&#10;',
                                     '#define ', $f, '_SET(r, v) (((r) &amp; ~', $f, '_MASK) | (((v) &lt;&lt; ', $f, '_SHIFT) &amp; ', $f, '_MASK))&#10;')"/>
      </xsl:if>
    </xsl:for-each>
    <xsl:apply-templates select="." mode="c-reg"/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <!-- address, offset in the block, and count and stride of a repeated element -->
  <xsl:template name="c-define">
    <xsl:param name="n"/>
    <xsl:param name="u" select="''" tunnel="yes"/>
    <xsl:variable name="blk" select="ancestor::block[1]"/>
    <xsl:value-of select="concat('#define ', $n, '_ADDRESS ', c:paren(concat(@address, $u), $u), '&#10;')"/>
    <xsl:if test="$blk">
      <xsl:value-of select="concat('#define ', $n, '_OFFSET ', c:paren(concat(c:hex(c:int(@address) - c:int($blk/@address)), $u), $u), '&#10;')"/>
    </xsl:if>
    <xsl:if test="@address2">
      <xsl:value-of select="concat('#define ', $n, '_COUNT ', c:paren(concat(c:count(.), $u), $u), '&#10;',
                                   '#define ', $n, '_STRIDE ', c:paren(concat(c:hex(c:stride(.)), $u), $u), '&#10;')"/>
    </xsl:if>
  </xsl:template>

  <!-- MISRA style (a suffix $u): every macro value in parentheses -->
  <xsl:function name="c:paren" as="xs:string">
    <xsl:param name="v" as="xs:string"/>
    <xsl:param name="u" as="xs:string"/>
    <xsl:sequence select="if ($u != '') then concat('(', $v, ')') else $v"/>
  </xsl:function>
</xsl:stylesheet>
