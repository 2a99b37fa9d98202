<?xml version="1.0" encoding="UTF-8"?>
<!--
  ISS annotation (Transformer.processIDSXML, after annotations.xsl, when an iss_* output is asked
  for). The document is copied as it is, and:
  - each sequence's <seqsteps> in row form (row/step, command, value, doc) keeps its rows and gets
    the compiled form after them: ISSCompiler.getISSXML(rows, true) gives STATEMENTS/row/
    STATEMENT/ASSIGNMENT (@command, LHS, RHS)...; compile errors come as <error> elements, which
    get @msg (printed as ERROR-A);
  - a row's <step> and a compiled EXPRESSION[@type='id'] that name a register or field of the
    document (blk.reg.field, chip.blk.reg, a.ram[3].f) get
      xrsl_node     the element named (chip, block, section, reg, field)
      byte_address, address   its address (a field: its register's), decimal and hex, with
                    numeric indexes applied (index * size of the repeated element)
      width         register or field width in bits; a field also gets lsb, msb, mask
    as annotations.xsl computed them.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:saxon="http://saxon.sf.net/"
                xmlns:iss="java:us.sollevo.isscompiler.ISSCompiler" xmlns:a="urn:ids:annotations"
                exclude-result-prefixes="xs saxon iss a">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:output name="rows" method="xml" omit-xml-declaration="yes"/>

  <xsl:variable name="top" select="/*"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="sequence/seqsteps[row]">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
      <xsl:apply-templates select="a:compile(.)/seqsteps/node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="seqsteps//error[not(@msg)] | seqsteps/lasterror[not(@msg) and not(../error)]">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="msg" select="normalize-space()"/>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="seqsteps/row/step | seqsteps//EXPRESSION[@type = 'id']">
    <xsl:variable name="segs" select="tokenize(normalize-space(), '\.')"/>
    <xsl:variable name="t" select="if ($segs[1] = $top/@name and count($segs) gt 1)
                                   then a:walk($top, subsequence($segs, 2), 0) else a:walk($top, $segs, 0)"/>
    <xsl:variable name="e" select="$t[1]" as="element()?"/>
    <xsl:variable name="reg" select="$e/ancestor-or-self::reg[1]"/>
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:if test="$e">
        <xsl:attribute name="xrsl_node" select="name($e)"/>
        <xsl:variable name="addr" select="if (exists($t[2]) and ($reg, $e)[1]/@byte_address)
                                          then xs:integer(($reg, $e)[1]/@byte_address) + $t[2] else ()"/>
        <xsl:if test="exists($addr)">
          <xsl:attribute name="byte_address" select="$addr"/>
          <xsl:attribute name="address" select="concat('0x', a:hexdigits($addr))"/>
        </xsl:if>
        <xsl:copy-of select="$e[self::reg or self::field]/@width, $e[self::field]/(@lsb, @msb, @mask)"/>
      </xsl:if>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <!-- (element, sum of index * size) for the names $segs below $ctx; no element when one is not
       found; no sum when an index is not a number -->
  <xsl:function name="a:walk" as="item()*">
    <xsl:param name="ctx" as="element()"/>
    <xsl:param name="segs" as="xs:string*"/>
    <xsl:param name="add" as="xs:integer?"/>
    <xsl:variable name="n" select="replace($segs[1], '\[.*$', '')"/>
    <xsl:variable name="i" select="replace(substring-after($segs[1], '['), '\].*$', '')"/>
    <xsl:variable name="c" select="$ctx/*[self::board or self::chip or self::block or self::section
                                          or self::reg or self::field][@name = $n][1]"/>
    <xsl:sequence select="
      if (empty($segs)) then ($ctx, $add)
      else if (empty($c)) then ()
      else a:walk($c, subsequence($segs, 2),
                  if ($i = '') then $add
                  else if (matches($i, '^[0-9]+$') and $c/@size) then $add + xs:integer($i) * xs:integer($c/@size)
                  else ())"/>
  </xsl:function>

  <xsl:function name="a:compile" as="document-node()?">
    <xsl:param name="steps" as="element()"/>
    <xsl:variable name="r" select="iss:getISSXML(saxon:serialize($steps, 'rows'), true())"/>
    <xsl:sequence select="if (exists($r)) then saxon:parse($r) else ()"/>
  </xsl:function>
  <xsl:function name="a:hexdigits" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then a:hexdigits($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>
</xsl:stylesheet>
