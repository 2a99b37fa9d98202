<?xml version="1.0" encoding="UTF-8"?>
<!--
  Annotation pass (Transformer.processIDSXML): every input's xrsl goes through it before any
  output. The document is copied as it is (its refs joined, see below); the values the outputs
  read are added as attributes.
  Offsets, sizes and addresses are in bytes (an xrsl keeps byte offsets; config/addressunit is
  only the unit the user writes them in).

  system, board, chip, block, section, reg:
    byte_offset   offset from the parent's address, decimal; the element's @offset when it is a
                  number (0x.., 'h.., 'd.., 'b.., 'o.., a define/param name), else the end of
                  the previous sibling (0 for the first one). @offset itself is left as written.
    byte_address  absolute address, decimal (parent's address + byte_offset; children of a
                  system or board, and the top element, start from their own offset)
    address       byte_address in hex, 0x followed by upper-case digits
    size          bytes of one instance: reg = regwidth/8; others = the larger of the declared
                  size (config/sectionsize|blocksize|chipsize|boardsize|systemsize, -block_size,
                  -chip_size, -board_size, or 2^(regbits[+blockbits]) address units) and the
                  end of the last child
    endaddress    last byte of all instances (address + size * count - 1), hex
    address2      address of the second instance, hex: when count > 1; else, in a section
                  with count > 1, its address in the section's second instance
  reg:
    width         register width in bits (nearest config/regwidth, else p_regwidth, else 32)
    reset         reset value in hex: the fields' resets in place, or @reg_default without fields
  field (in a reg):
    lsb, msb      bit positions from @offset "h:l", "[h:l]", "l:h" or "b" (left as written)
    width         msb - lsb + 1
    mask          ((2^width)-1) << lsb, hex
    reset         field reset value in hex, right-aligned: <default> (number, enum mnemonic or
                  define/param name), else @field_temp_default, else its bits of the reg's
                  @reg_default/@reg_temp_default, else 0
    sw_access     <sw> text, else @field_temp_sw, else the reg's @reg_sw, else rw
    hw_access     <hw> text, else @field_temp_hw, else the reg's @reg_hw, else ro
  Rule violations: @msg (the Java prints each as ERROR-A and stops); doubtful values: @warn
  (printed as WARN-A). A text already there is kept in front.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:saxon="http://saxon.sf.net/"
                xmlns:math="http://exslt.org/math" xmlns:a="urn:ids:annotations"
                xmlns:set="java:us.sollevo.ids.tcl.IDSTCLSetProperties"
                exclude-result-prefixes="xs saxon math a set">
  <xsl:include href="math.power.template.xsl"/>
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:output name="xrsl" method="xml" encoding="UTF-8"/>

  <xsl:param name="p_regwidth" select="32"/>
  <xsl:param name="p_ipxact_addressunit" select="''"/>
  <xsl:param name="p_ipxact_blocksize" select="''"/>
  <xsl:param name="p_ipxact_chipsize" select="''"/>
  <xsl:param name="p_ipxact_boardsize" select="''"/>
  <xsl:param name="p_reg_address_bits" select="0"/>
  <xsl:param name="p_block_address_bits" select="0"/>
  <xsl:param name="p_settertclfiles" select="''"/>

  <!-- a tree of our own, so that the memo functions below work on stable nodes; the setter
       scripts (-tcl *.set.tcl, ';'-separated) change the input first, then the refs are joined -->
  <xsl:variable name="input">
    <xsl:choose>
      <xsl:when test="string($p_settertclfiles) != ''">
        <xsl:copy-of select="saxon:parse(set:runSetterTclFiles(saxon:serialize(/, 'xrsl'), string($p_settertclfiles)))"/>
      </xsl:when>
      <xsl:otherwise><xsl:copy-of select="/"/></xsl:otherwise>
    </xsl:choose>
  </xsl:variable>
  <xsl:variable name="doc">
    <xsl:apply-templates select="$input" mode="join"/>
  </xsl:variable>
  <xsl:variable name="top" select="$doc/*"/>
  <xsl:variable name="unit" as="xs:integer"
                select="(a:num($top/config/addressunit), a:num(string($p_ipxact_addressunit)), 8)[1]"/>
  <xsl:variable name="regbits" as="xs:integer"
                select="(a:num($top/config/regbits), a:num(string($p_reg_address_bits)), 0)[1]"/>
  <xsl:variable name="blockbits" as="xs:integer"
                select="(a:num($top/config/blockbits), a:num(string($p_block_address_bits)), 0)[1]"/>

  <xsl:template match="/">
    <xsl:apply-templates select="$doc/node()"/>
  </xsl:template>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="system|board|chip|block|section|reg">
    <xsl:variable name="addr" select="a:addr(.)"/>
    <xsl:variable name="size" select="a:size(.)"/>
    <xsl:variable name="count" select="a:count(.)"/>
    <xsl:variable name="clash" select="a:clash(.)"/>
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="byte_offset" select="a:off(.)"/>
      <xsl:attribute name="byte_address" select="$addr"/>
      <xsl:attribute name="address" select="a:hex($addr)"/>
      <xsl:attribute name="size" select="$size"/>
      <xsl:attribute name="endaddress" select="a:hex(max(($addr, $addr + $size * $count - 1)))"/>
      <xsl:if test="$count gt 1">
        <xsl:attribute name="address2" select="a:hex($addr + $size)"/>
      </xsl:if>
      <xsl:if test="$count = 1 and parent::section and a:count(..) gt 1">
        <xsl:attribute name="address2" select="a:hex($addr + a:size(..))"/>
      </xsl:if>
      <xsl:if test="self::reg">
        <xsl:attribute name="width" select="a:regwidth(.)"/>
        <xsl:attribute name="reset" select="a:hex(a:reg-reset(.))"/>
      </xsl:if>
      <xsl:call-template name="report">
        <xsl:with-param name="msg" select="
          (if (exists($clash)) then concat('Offset ', a:hex(a:off(.)), ' overlaps ', name($clash), ' ''',
             $clash/@name, ''' (', a:hex(a:off($clash)), ' to ', a:hex(a:off($clash) + a:size($clash) * a:count($clash) - 1), ')') else (),
           if (a:dup(.)) then concat('Duplicate name ''', @name, '''') else ())"/>
        <xsl:with-param name="warn" select="
          (if (normalize-space(@offset) != '' and empty(a:value(@offset, .))) then concat('Offset ''', @offset, ''' is not a number; placed after the previous element') else (),
           if (normalize-space(@count) != '' and empty(a:value(@count, .))) then concat('Count ''', @count, ''' is not a number; taken as 1') else ())"/>
      </xsl:call-template>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="reg/field">
    <xsl:variable name="bits" select="a:bits(.)"/>
    <xsl:variable name="reg" select=".."/>
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:if test="exists($bits)">
        <xsl:attribute name="lsb" select="$bits[2]"/>
        <xsl:attribute name="msb" select="$bits[1]"/>
        <xsl:attribute name="width" select="$bits[1] - $bits[2] + 1"/>
        <xsl:attribute name="mask" select="a:hex((a:pow2($bits[1] - $bits[2] + 1) - 1) * a:pow2($bits[2]))"/>
      </xsl:if>
      <xsl:attribute name="reset" select="a:hex(a:reset(.))"/>
      <xsl:attribute name="sw_access" select="((for $v in (sw, @field_temp_sw, $reg/@reg_sw) return lower-case(normalize-space($v)))[. != ''][1], 'rw')[1]"/>
      <xsl:attribute name="hw_access" select="((for $v in (hw, @field_temp_hw, $reg/@reg_hw) return lower-case(normalize-space($v)))[. != ''][1], 'ro')[1]"/>
      <xsl:variable name="over" select="preceding-sibling::field[exists(a:bits(.)) and exists($bits)
                                          and a:bits(.)[2] le $bits[1] and a:bits(.)[1] ge $bits[2]][1]"/>
      <xsl:call-template name="report">
        <xsl:with-param name="msg" select="
          (if (empty($bits) and not(contains(@offset, '$'))) then concat('Missing or invalid bits ''', @offset, '''') else (),
           if ($bits[1] ge a:regwidth($reg)) then concat('Field bits ', $bits[1], ':', $bits[2], ' exceed the register width ', a:regwidth($reg)) else (),
           if (exists($over)) then concat('Field bits ', $bits[1], ':', $bits[2], ' overlap field ''', $over/@name, '''') else (),
           if (preceding-sibling::field[@name = current()/@name]) then concat('Duplicate field name ''', @name, '''') else ())"/>
        <xsl:with-param name="warn" select="
          (if (empty($bits) and contains(@offset, '$')) then concat('Bits ''', @offset, ''' are not resolved') else (),
           if (exists($bits) and a:reset(.) ge a:pow2($bits[1] - $bits[2] + 1)) then concat('Default value ', a:hex(a:reset(.)), ' does not fit in ', $bits[1] - $bits[2] + 1, ' bits') else (),
           if (empty(a:reset-value(.))) then concat('Default value ''', a:reset-text(.), ''' is not a number; reset taken as 0') else ())"/>
      </xsl:call-template>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <!-- ===== refs ===== -->

  <!-- a ref with an xrsl_path (the input's converted file) becomes that file's top element, named
       by the ref's instname, with the ref's attributes (offset, link, generate, ...) and refednode
       set to the element's kind; the file's own refs are joined the same way -->
  <xsl:template match="@*|node()" mode="join">
    <xsl:copy><xsl:apply-templates select="@*|node()" mode="join"/></xsl:copy>
  </xsl:template>

  <xsl:template match="ref[@xrsl_path]" mode="join">
    <xsl:variable name="ref" select="."/>
    <xsl:choose>
      <xsl:when test="doc-available(@xrsl_path)">
        <xsl:for-each select="doc(@xrsl_path)/*">
          <xsl:copy>
            <xsl:copy-of select="@*, $ref/@*[. != '']"/>
            <xsl:attribute name="name" select="($ref/@instname, $ref/@name, @name)[1]"/>
            <xsl:attribute name="refednode" select="name()"/>
            <xsl:apply-templates select="node()" mode="join"/>
          </xsl:copy>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:copy>
          <xsl:copy-of select="@*"/>
          <xsl:call-template name="report">
            <xsl:with-param name="msg" select="concat('The referenced file ''', @xrsl_path, ''' is not found')"/>
          </xsl:call-template>
          <xsl:apply-templates select="node()" mode="join"/>
        </xsl:copy>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- adds @msg / @warn, after a text that is already there -->
  <xsl:template name="report">
    <xsl:param name="msg" as="xs:string*"/>
    <xsl:param name="warn" as="xs:string*"/>
    <xsl:if test="exists($msg)">
      <xsl:attribute name="msg" select="string-join((@msg, $msg), '; ')"/>
    </xsl:if>
    <xsl:if test="exists($warn)">
      <xsl:attribute name="warn" select="string-join((@warn, $warn), '; ')"/>
    </xsl:if>
  </xsl:template>

  <!-- ===== addresses and sizes ===== -->

  <xsl:function name="a:space" as="element()*">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="$e/(system|board|chip|block|section|reg)"/>
  </xsl:function>

  <xsl:function name="a:count" as="xs:integer" saxon:memo-function="yes">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="max((a:value($e/@count, $e), 1))"/>
  </xsl:function>

  <xsl:function name="a:off" as="xs:integer" saxon:memo-function="yes">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="prev" select="$e/preceding-sibling::*[self::system or self::board or self::chip
                                        or self::block or self::section or self::reg][1]"/>
    <xsl:sequence select="(a:value($e/@offset, $e),
                           if ($prev) then a:off($prev) + a:size($prev) * a:count($prev) else 0)[1]"/>
  </xsl:function>

  <xsl:function name="a:addr" as="xs:integer" saxon:memo-function="yes">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="p" select="$e/parent::*"/>
    <xsl:sequence select="if ($p and not($p/self::system or $p/self::board)) then a:addr($p) + a:off($e) else a:off($e)"/>
  </xsl:function>

  <xsl:function name="a:regwidth" as="xs:integer" saxon:memo-function="yes">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="(a:num((for $a in $e/ancestor-or-self::* return $a/config/regwidth)[last()]), a:num(string($p_regwidth)), 32)[1]"/>
  </xsl:function>

  <xsl:function name="a:size" as="xs:integer" saxon:memo-function="yes">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="if ($e/self::reg) then max(((a:regwidth($e) + 7) idiv 8, 1))
                          else max((a:declared($e), for $c in a:space($e) return a:off($c) + a:size($c) * a:count($c), 0))"/>
  </xsl:function>

  <xsl:function name="a:declared" as="xs:integer?">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="c" select="$e/config"/>
    <xsl:sequence select="
      if ($e/self::section) then a:num($c/sectionsize)
      else if ($e/self::block) then (a:num($c/blocksize), a:num(string($p_ipxact_blocksize)),
                                     if ($regbits gt 0) then a:pow2($regbits) * $unit idiv 8 else ())[1]
      else if ($e/self::chip) then (a:num($c/chipsize), a:num(string($p_ipxact_chipsize)),
                                    if ($regbits + $blockbits gt 0) then a:pow2($regbits + $blockbits) * $unit idiv 8 else ())[1]
      else if ($e/self::board) then (a:num($c/boardsize), a:num(string($p_ipxact_boardsize)))[1]
      else a:num($c/systemsize)"/>
  </xsl:function>

  <!-- the sibling that starts before $e (sorted by offset) and runs into it -->
  <xsl:function name="a:clash" as="element()?">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="c" select="if ($e/parent::*) then key('clash', generate-id($e), a:clashes($e/..)) else ()"/>
    <xsl:sequence select="$e/../*[generate-id() = $c/@prev]"/>
  </xsl:function>

  <xsl:key name="clash" match="c" use="@id"/>
  <xsl:function name="a:clashes" as="document-node()" saxon:memo-function="yes">
    <xsl:param name="p" as="element()"/>
    <xsl:variable name="s" as="element()*">
      <xsl:perform-sort select="a:space($p)"><xsl:sort select="a:off(.)"/></xsl:perform-sort>
    </xsl:variable>
    <xsl:document>
      <xsl:for-each select="2 to count($s)">
        <xsl:variable name="i" select="."/>
        <xsl:if test="a:off($s[$i]) lt a:off($s[$i - 1]) + a:size($s[$i - 1]) * a:count($s[$i - 1])">
          <c id="{generate-id($s[$i])}" prev="{generate-id($s[$i - 1])}"/>
        </xsl:if>
      </xsl:for-each>
    </xsl:document>
  </xsl:function>

  <xsl:key name="sibling" match="system|board|chip|block|section|reg" use="concat(generate-id(..), '/', @name)"/>
  <xsl:function name="a:dup" as="xs:boolean">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="exists($e/@name) and exists(key('sibling', concat(generate-id($e/..), '/', $e/@name), root($e))[. &lt;&lt; $e])"/>
  </xsl:function>

  <!-- ===== fields ===== -->

  <!-- (msb, lsb) of a field, or () -->
  <xsl:function name="a:bits" as="xs:integer*" saxon:memo-function="yes">
    <xsl:param name="f" as="element()"/>
    <xsl:variable name="o" select="replace(string($f/@offset), '[\[\]\s]', '')"/>
    <xsl:variable name="b" select="if (contains($o, ':')) then (a:value(substring-before($o, ':'), $f), a:value(substring-after($o, ':'), $f))
                                   else a:value($o, $f)"/>
    <xsl:sequence select="if (count($b) = 2 or (count($b) = 1 and not(contains($o, ':')))) then (max($b), min($b)) else ()"/>
  </xsl:function>

  <xsl:function name="a:reset-text" as="xs:string">
    <xsl:param name="f" as="element()"/>
    <xsl:sequence select="((for $v in ($f/default, $f/@field_temp_default) return normalize-space($v))[. != ''][1], '')[1]"/>
  </xsl:function>

  <!-- the field's own default as a number; () when it is given and is not one -->
  <xsl:function name="a:reset-value" as="xs:integer?" saxon:memo-function="yes">
    <xsl:param name="f" as="element()"/>
    <xsl:variable name="t" select="a:reset-text($f)"/>
    <xsl:variable name="ref" select="$f/default/@ref"/>
    <xsl:variable name="enum" select="($f/ancestor-or-self::*/doc/list[@type = 'enum'][not($ref) or @name = $ref]/value[@name = $t])[last()]"/>
    <xsl:variable name="regdef" select="a:num(($f/../@reg_default, $f/../@reg_temp_default)[1])"/>
    <xsl:variable name="bits" select="a:bits($f)"/>
    <xsl:sequence select="
      if ($t != '') then (a:value($t, $f), a:num($enum))[1]
      else if (exists($regdef) and exists($bits)) then ($regdef idiv a:pow2($bits[2])) mod a:pow2($bits[1] - $bits[2] + 1)
      else 0"/>
  </xsl:function>

  <xsl:function name="a:reset" as="xs:integer">
    <xsl:param name="f" as="element()"/>
    <xsl:sequence select="(a:reset-value($f), 0)[1]"/>
  </xsl:function>

  <xsl:function name="a:reg-reset" as="xs:integer">
    <xsl:param name="r" as="element()"/>
    <xsl:variable name="fields" select="$r/field[exists(a:bits(.))]"/>
    <xsl:sequence select="if ($fields) then sum(for $f in $fields return
                            (a:reset($f) mod a:pow2(a:bits($f)[1] - a:bits($f)[2] + 1)) * a:pow2(a:bits($f)[2]))
                          else (a:num(($r/@reg_default, $r/@reg_temp_default)[1]), 0)[1]"/>
  </xsl:function>

  <!-- ===== numbers ===== -->

  <!-- a number, or a define/param name (with or without $) of the element or an ancestor -->
  <xsl:function name="a:value" as="xs:integer?">
    <xsl:param name="s" as="xs:string?"/>
    <xsl:param name="ctx" as="element()"/>
    <xsl:variable name="n" select="replace(normalize-space($s), '^\$', '')"/>
    <xsl:sequence select="(a:num($s), if ($n != '') then a:num(($ctx/ancestor-or-self::*/doc/list[@type = ('define', 'param')]/value[@name = ($n, concat('$', $n))])[last()]) else ())[1]"/>
  </xsl:function>

  <!-- 12, 0x1F, 8'h1F, 'd12, 4'b1010, 'o17 (underscores allowed) -->
  <xsl:function name="a:num" as="xs:integer?">
    <xsl:param name="s" as="xs:string?"/>
    <xsl:variable name="t" select="lower-case(replace(string($s), '[_\s&quot;]', ''))"/>
    <xsl:sequence select="
      if (matches($t, '^[0-9]+$')) then xs:integer($t)
      else if (matches($t, '^0x[0-9a-f]+$')) then a:radix(substring($t, 3), 16)
      else if (matches($t, '^[0-9]*''?h[0-9a-f]+$')) then a:radix(substring-after($t, 'h'), 16)
      else if (matches($t, '^[0-9]*''?d[0-9]+$')) then xs:integer(substring-after($t, 'd'))
      else if (matches($t, '^[0-9]*''?b[01]+$')) then a:radix(substring-after($t, 'b'), 2)
      else if (matches($t, '^[0-9]*''?o[0-7]+$')) then a:radix(substring-after($t, 'o'), 8)
      else ()"/>
  </xsl:function>

  <xsl:function name="a:radix" as="xs:integer">
    <xsl:param name="d" as="xs:string"/>
    <xsl:param name="r" as="xs:integer"/>
    <xsl:variable name="n" select="string-length($d)"/>
    <xsl:sequence select="if ($n = 0) then 0 else a:radix(substring($d, 1, $n - 1), $r) * $r
                            + string-length(substring-before('0123456789abcdef', substring($d, $n)))"/>
  </xsl:function>

  <xsl:function name="a:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat('0x', a:hexdigits(max(($n, 0))))"/>
  </xsl:function>

  <xsl:function name="a:hexdigits" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then a:hexdigits($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>

  <xsl:function name="a:pow2" as="xs:integer" saxon:memo-function="yes">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:variable name="p">
      <xsl:call-template name="math:power">
        <xsl:with-param name="base" select="2"/>
        <xsl:with-param name="power" select="$n"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:sequence select="xs:integer(string($p))"/>
  </xsl:function>
</xsl:stylesheet>
